/*
 * Turns a file into an editable DOM and checks or saves it again. read parses the file with
 * namespaces and strips whitespace-only text so the editor tree gets no blank rows. validate finds
 * the node's whole document, parses it through the shared schema loader and reports every failure
 * as an InvalidXMLException. write serializes the root's owner document with two-space
 * indentation.
 */
package org.garritra.broker.gui.action;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerException;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.xmlbeans.XmlObject;
import org.garritra.broker.exceptions.InvalidXMLException;
import org.garritra.broker.gui.util.BaseUtil;
import org.garritra.broker.util.BrokerUtil;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Reads files into namespace-aware DOM documents without the whitespace between
 * elements, validates them with the project's XMLBeans schemas and writes them back.
 */
public class XmlLoaderImpl implements XmlLoader {

	public Node read(String path) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Namespace awareness sets getLocalName and getNamespaceURI, which BaseUtil.qname needs to
		// match elements to schema types.
		factory.setNamespaceAware(true);
		Document doc = factory.newDocumentBuilder().parse(new File(path));
		dropWhitespace(doc.getDocumentElement());
		return doc.getDocumentElement();
	}

	private static void dropWhitespace(Node node) {
		for (Node child = node.getFirstChild(); child != null;) {
			// The next sibling is read first because removing the child detaches it, and its
			// getNextSibling would then be null and end the loop early.
			Node next = child.getNextSibling();
			// Only text made entirely of whitespace goes; a value such as " 5 " stays, spaces and
			// all.
			if (child.getNodeType() == Node.TEXT_NODE && child.getNodeValue().trim().isEmpty()) {
				node.removeChild(child);
			} else {
				dropWhitespace(child);
			}
			child = next;
		}
	}

	public void validate(Node node) throws InvalidXMLException {
		// A Document has no owner document, so one passed in directly is used as it is.
		Document doc = node.getNodeType() == Node.DOCUMENT_NODE ? (Document) node : node.getOwnerDocument();
		String errors;
		try {
			XmlObject xml = BaseUtil.TYPES.parse(doc, null, null);
			// A root that matches no compiled schema parses as a plain XmlObject and would pass
			// validation unchecked, so it is refused.
			if (xml.schemaType() == XmlObject.type) {
				throw new InvalidXMLException("No schema for '" + doc.getDocumentElement().getNodeName() + "'");
			}
			errors = BrokerUtil.validationErrors(xml);
		} catch (InvalidXMLException e) {
			// Passed on as it is so the general catch below does not wrap it a second time.
			throw e;
		} catch (Exception e) {
			throw new InvalidXMLException(e.getMessage());
		}
		// A null error text means the document is valid.
		if (errors != null) {
			throw new InvalidXMLException(errors);
		}
	}

	public void write(Node root, String sourceText, String path) throws InvalidXMLException {
		try {
			// The whole owner document is written, not only the subtree under root.
			BaseUtil.indentingTransformer().transform(new DOMSource(root.getOwnerDocument()), new StreamResult(new File(path)));
		} catch (TransformerException e) {
			throw new InvalidXMLException(e.getMessage());
		}
	}
}
