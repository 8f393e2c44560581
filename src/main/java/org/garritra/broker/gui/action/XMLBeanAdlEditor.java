/*
 * Supplies XMLBeanEditor with an empty ADL application description, which it turns into an
 * editable DOM.
 */
package org.garritra.broker.gui.action;

import org.apache.xmlbeans.XmlObject;
import org.garritra.schemas.adl.x2006.x06.adl.ApplicationDescriptionDocument;

/**
 * Makes new ADL application description documents.
 */
public class XMLBeanAdlEditor extends XMLBeanEditor {

	protected XmlObject create() {
		ApplicationDescriptionDocument doc = ApplicationDescriptionDocument.Factory.newInstance();
		// The added empty root is the element that newDocument parses back and returns.
		doc.addNewApplicationDescription();
		return doc;
	}
}
