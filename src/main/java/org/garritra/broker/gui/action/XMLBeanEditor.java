package org.garritra.broker.gui.action;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.w3c.dom.Node;

/**
 * Makes new documents of one kind through the XMLBeans types of its schema.
 */
public abstract class XMLBeanEditor {

	/** A new document of this kind, as made by its XMLBeans types. */
	protected abstract XmlObject create();

	/**
	 * The root element of a new document, in a DOM of its own (default namespace) that
	 * the editor can change like an opened one.
	 */
	public Node newDocument() {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Namespace awareness keeps each node's schema namespace, which BaseUtil.qname and
			// typeOf need to find its type.
			factory.setNamespaceAware(true);
			return factory.newDocumentBuilder().parse(create().newInputStream(new XmlOptions().setUseDefaultNamespace()))
					.getDocumentElement();
		} catch (Exception e) {
			// Any failure here is unchecked, so callers such as BaseUtil.selectSchema need no try
			// block.
			throw new IllegalStateException("Can't make a new document", e);
		}
	}
}
