/*
 * Supplies XMLBeanEditor with an empty JSDL job definition for the editor's new documents.
 */
package org.garritra.broker.gui.action;

import org.apache.xmlbeans.XmlObject;
import org.ggf.schemas.jsdl.x2005.x11.jsdl.JobDefinitionDocument;

/**
 * Makes new JSDL job definition documents.
 */
public class XMLBeanJsdlEditor extends XMLBeanEditor {

	protected XmlObject create() {
		JobDefinitionDocument doc = JobDefinitionDocument.Factory.newInstance();
		// Adds the empty root element that newDocument returns.
		doc.addNewJobDefinition();
		return doc;
	}
}
