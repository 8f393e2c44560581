package org.garritra.broker.parsers;

import org.apache.xmlbeans.XmlObject;
import org.garritra.broker.exceptions.GridBrokerException;
import org.garritra.broker.util.BrokerUtil;

/**
 * Schema validation shared by the broker's description parsers.
 */
public abstract class DescriptionParser {

	/**
	 * Checks the document against its schema.
	 * @throws GridBrokerException naming every error found
	 */
	protected void validate(XmlObject doc) throws GridBrokerException {
		// Only null means valid. A failed validation that reports no messages still throws.
		String errors = BrokerUtil.validationErrors(doc);
		if (errors != null) {
			throw new GridBrokerException("Invalid description:\n" + errors);
		}
	}
}
