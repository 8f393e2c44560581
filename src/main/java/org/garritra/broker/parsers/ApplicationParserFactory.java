package org.garritra.broker.parsers;

import org.garritra.broker.exceptions.GridBrokerException;
import org.garritra.broker.parsers.jsdl.AdlParser;
import org.garritra.broker.parsers.jsdl.JsdlParser;
import org.w3c.dom.Node;

/**
 * Chooses the parser of an application description by its root element.
 */
public final class ApplicationParserFactory {

	/**
	 * The class holds only static members; the private constructor stops it being instantiated.
	 */
	private ApplicationParserFactory() {
	}

	public static ApplicationParser getParser(Node appNode) throws GridBrokerException {
		// The local name lets a prefixed root match, for example "jsdl:JobDefinition" has the
		// local name "JobDefinition". The node name is used when getLocalName is null, as it is on
		// nodes built without namespace support.
		String root = appNode.getLocalName() != null ? appNode.getLocalName() : appNode.getNodeName();
		if ("JobDefinition".equals(root)) {
			return new JsdlParser();
		} else if ("ApplicationDescription".equals(root)) {
			return new AdlParser();
		}
		// Any other root, for example "Job", throws an exception that names it.
		throw new GridBrokerException("No parser for application descriptions of root '" + root + "'");
	}
}
