/*
 * Supplies XMLBeanEditor with an empty service description (xgrl) for the editor's new documents.
 */
package org.garritra.broker.gui.action;

import org.apache.xmlbeans.XmlObject;
import org.garritra.schemas.xgrl.x2006.x06.xgrl.ServiceDescriptionDocument;

/**
 * Makes new service description (xgrl) documents.
 */
public class XMLBeanXgrlEditor extends XMLBeanEditor {

	protected XmlObject create() {
		ServiceDescriptionDocument doc = ServiceDescriptionDocument.Factory.newInstance();
		// Adds the empty root element that newDocument returns.
		doc.addNewServiceDescription();
		return doc;
	}
}
