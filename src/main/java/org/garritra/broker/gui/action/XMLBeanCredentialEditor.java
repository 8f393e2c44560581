/*
 * Supplies XMLBeanEditor with an empty credential description, which it turns into an editable
 * DOM.
 */
package org.garritra.broker.gui.action;

import org.apache.xmlbeans.XmlObject;
import org.garritra.schemas.credential.x2006.x06.credential.CredentialDescriptionDocument;

/**
 * Makes new credential description documents.
 */
public class XMLBeanCredentialEditor extends XMLBeanEditor {

	protected XmlObject create() {
		CredentialDescriptionDocument doc = CredentialDescriptionDocument.Factory.newInstance();
		// The added empty root is the element that newDocument parses back and returns.
		doc.addNewCredentialDescription();
		return doc;
	}
}
