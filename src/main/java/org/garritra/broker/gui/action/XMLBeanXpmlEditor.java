/*
 * Supplies XMLBeanEditor with an empty xpml plan for new documents.
 */
package org.garritra.broker.gui.action;

import org.apache.xmlbeans.XmlObject;
import org.garritra.schemas.xpml.x2006.x06.xpml.XpmlDocument;

/**
 * Makes new parametric plan (xpml) documents.
 */
public class XMLBeanXpmlEditor extends XMLBeanEditor {

	protected XmlObject create() {
		XpmlDocument doc = XpmlDocument.Factory.newInstance();
		// Adds the empty root element that newDocument returns.
		doc.addNewXpml();
		return doc;
	}
}
