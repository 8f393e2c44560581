package org.garritra.broker.parsers;

import java.util.ArrayList;
import java.util.List;

import org.apache.xmlbeans.XmlError;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.garritra.broker.common.ApplicationManager;
import org.garritra.broker.exceptions.GridBrokerException;
import org.w3c.dom.Node;

/**
 * What the description parsers share: the id of the application their jobs go to,
 * and schema validation.
 */
public abstract class AbstractApplicationParser implements ApplicationParser {

	private String applicationId;

	public String getApplicationId() {
		return applicationId;
	}

	public void setApplicationId(String applicationId) {
		this.applicationId = applicationId;
	}

	/**
	 * Checks the document against its schema.
	 * @throws GridBrokerException naming every error found
	 */
	protected void validate(XmlObject doc) throws GridBrokerException {
		List<XmlError> errors = new ArrayList<XmlError>();
		if (!doc.validate(new XmlOptions().setErrorListener(errors))) {
			StringBuilder message = new StringBuilder("Invalid application description:");
			for (XmlError error : errors) {
				message.append("\n").append(error.getMessage());
			}
			throw new GridBrokerException(message.toString());
		}
	}

	protected abstract XmlObject parseDocument(String appDescriptionFilename) throws Exception;

	protected abstract XmlObject parseDocument(Node appNode) throws Exception;

	protected abstract Object getRootElement(XmlObject appDoc) throws Exception;

	/** Creates the application the parsed jobs go to, and takes its id. */
	public abstract void parseApplication(String appDescriptionFilename, ApplicationManager appStore)
			throws Exception;

	public abstract void parseWorkUnits(String appDescriptionFilename, ApplicationManager appStore)
			throws Exception;
}
