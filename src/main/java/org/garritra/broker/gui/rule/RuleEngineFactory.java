package org.garritra.broker.gui.rule;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.garritra.broker.gui.util.BaseUtil;

/**
 * Gives the rule engine of a kind of document, named by its root element.
 */
public final class RuleEngineFactory {

	private static final String[][] ROOTS = {
			{"xpml", "http://schemas.garritra.org/xpml/2006/06/xpml"},
			{"ServiceDescription", "http://schemas.garritra.org/xgrl/2006/06/xgrl"},
			{"CredentialDescription", "http://schemas.garritra.org/credential/2006/06/credential"},
			{"JobDefinition", "http://schemas.ggf.org/jsdl/2005/11/jsdl"},
			{"ApplicationDescription", "http://schemas.garritra.org/adl/2006/06/adl"}};

	private RuleEngineFactory() {
	}

	public static RuleEngine newRuleEngine(String rootName) throws RuleException {
		for (String[] root : ROOTS) {
			if (root[0].equals(rootName)) {
				SchemaType doc = BaseUtil.TYPES.findDocumentType(new QName(root[1], root[0]));
				return new RuleEngine(doc);
			}
		}
		throw new RuleException("No rules for '" + rootName + "' documents",
				new IllegalArgumentException("the editor knows xpml, xgrl, credential, jsdl and adl documents"));
	}
}
