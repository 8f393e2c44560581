/*
 * Implements Axis's AnyContentType so HelperUtil can read and replace its element array. The array
 * is kept as given, not copied, and is null until it is set.
 */
package org.garritra.broker.wsrf.stubs;

import org.apache.axis.encoding.AnyContentType;
import org.apache.axis.message.MessageElement;

/**
 * A message part that carries XML elements.
 */
public class AnyContent implements AnyContentType {

	private MessageElement[] _any;

	public AnyContent() {
	}

	public AnyContent(MessageElement[] any) {
		this._any = any;
	}

	public MessageElement[] get_any() {
		return _any;
	}

	public void set_any(MessageElement[] any) {
		this._any = any;
	}
}
