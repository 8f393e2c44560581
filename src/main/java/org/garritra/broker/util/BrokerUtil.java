package org.garritra.broker.util;

import java.util.ArrayList;
import java.util.List;

import org.apache.xmlbeans.XmlError;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;

/**
 * Helpers shared by the broker's parts.
 */
public final class BrokerUtil {

	private BrokerUtil() {
	}

	/**
	 * Checks an XMLBeans object against its schema type.
	 * @return null when it is valid, else every error's message, one a line
	 */
	public static String validationErrors(XmlObject xml) {
		List<XmlError> errors = new ArrayList<XmlError>();
		// The listener collects every error, not only the first. validate returns true only when
		// it finds none.
		if (xml.validate(new XmlOptions().setErrorListener(errors))) {
			return null;
		}
		StringBuilder message = new StringBuilder();
		for (XmlError error : errors) {
			// A newline goes between messages, never before the first one.
			message.append(message.length() == 0 ? "" : "\n").append(error.getMessage());
		}
		return message.toString();
	}
}
