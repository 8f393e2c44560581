package org.garritra.broker.gui.util;

import org.w3c.dom.Node;

/**
 * Tells that the document changed; its source is the changed node.
 */
public class XmlSourceChangedEvent extends MessageEvent {

	private static final long serialVersionUID = 1L;

	public XmlSourceChangedEvent(Node changed) {
		// Null becomes an empty string because EventObject refuses a null source; listeners then
		// receive no Node.
		super(changed == null ? "" : changed);
	}
}
