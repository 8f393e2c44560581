package org.garritra.broker.gui.util;

import java.util.EventObject;

/**
 * A message from one editor view to the others.
 */
public class MessageEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	public MessageEvent(Object source) {
		// The source is the message's payload; EventObject refuses a null source.
		super(source);
	}
}
