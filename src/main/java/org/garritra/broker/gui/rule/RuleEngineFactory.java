package org.garritra.broker.gui.rule;

/**
 * Gives the rule engine of a kind of document, named by its root element.
 */
public final class RuleEngineFactory {

	/**
	 * Root element names, matched exactly and case-sensitively; every kind gets the same
	 * schema-driven engine.
	 */
	private static final String[] ROOTS = {"xpml", "ServiceDescription", "CredentialDescription",
			"JobDefinition", "ApplicationDescription"};

	private RuleEngineFactory() {
	}

	public static RuleEngine newRuleEngine(String rootName) throws RuleException {
		for (String root : ROOTS) {
			if (root.equals(rootName)) {
				return new RuleEngine();
			}
		}
		throw new RuleException("No rules for '" + rootName + "' documents",
				new IllegalArgumentException("the editor knows xpml, xgrl, credential, jsdl and adl documents"));
	}
}
