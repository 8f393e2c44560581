package org.garritra.broker.gui.rule;

import org.apache.xmlbeans.SchemaType;
import org.garritra.broker.gui.util.BaseUtil;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Makes the rules of the elements of one kind of document.
 */
public class RuleEngine {

	/** The rule of an element, or null for other nodes and elements the schema does not type. */
	public Rule newRule(Node node) {
		SchemaType type = BaseUtil.typeOf(node);
		// The cast holds because typeOf answers a type only for element nodes.
		return type == null ? null : new Rule((Element) node, type);
	}
}
