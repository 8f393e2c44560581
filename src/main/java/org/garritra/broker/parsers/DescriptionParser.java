package org.garritra.broker.parsers;

import java.util.ArrayList;
import java.util.List;

import org.apache.xmlbeans.XmlError;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.garritra.broker.exceptions.GridBrokerException;

/**
 * Schema validation shared by the broker's description parsers.
 */
public abstract class DescriptionParser {

	/**
	 * Checks the document against its schema.
	 * @throws GridBrokerException naming every error found
	 */
	protected void validate(XmlObject doc) throws GridBrokerException {
		List<XmlError> errors = new ArrayList<XmlError>();
		if (!doc.validate(new XmlOptions().setErrorListener(errors))) {
			StringBuilder message = new StringBuilder("Invalid description:");
			for (XmlError error : errors) {
				message.append("\n").append(error.getMessage());
			}
			throw new GridBrokerException(message.toString());
		}
	}
}
