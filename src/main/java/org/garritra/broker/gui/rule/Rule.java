/*
 * Checks one element against the schema type BaseUtil.typeOf found for it. verify validates the
 * element's whole subtree, and verifyPrecondition asks whether the content model leaves room for
 * one more child element. Each check stores its message in error and clears it to "" on success,
 * so getError describes the last check.
 */
package org.garritra.broker.gui.rule;

import org.apache.xmlbeans.SchemaParticle;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlOptions;
import org.garritra.broker.gui.util.BaseUtil;
import org.garritra.broker.util.BrokerUtil;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * What an element's schema type asks of it.
 */
public class Rule {

	private final Element element;

	private final SchemaType type;

	private String error = "";

	Rule(Element element, SchemaType type) {
		this.element = element;
		this.type = type;
	}

	public String getError() {
		return error;
	}

	/** Whether the element's attributes and content are valid for its type. */
	public boolean verify() {
		String errors;
		try {
			// Loading with a null replacement element parses the element's content as an instance
			// of type, so no wrapping document element is needed.
			errors = BrokerUtil.validationErrors(BaseUtil.TYPES.parse(element, type,
					new XmlOptions().setLoadReplaceDocumentElement(null)));
		} catch (Exception e) {
			error = e.getMessage();
			return false;
		}
		error = errors == null ? "" : errors;
		return errors == null;
	}

	/** Whether one more child element may be added to the element. */
	public boolean verifyPrecondition() {
		int children = 0;
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				children++;
			}
		}
		// Counts child elements regardless of name: for a sequence of a (max 1) and b (max 2) the
		// limit is 3, so a fourth element of any name is refused.
		if (children < maxChildren(type.getContentModel())) {
			error = "";
			return true;
		}
		error = "'" + element.getNodeName() + "' holds all the elements it may";
		return false;
	}

	/** How many child elements a particle allows; Long.MAX_VALUE for no limit. */
	private static long maxChildren(SchemaParticle particle) {
		// No content model means empty or simple content, so no child element is allowed.
		if (particle == null) {
			return 0;
		}
		// A null maxOccurs stands for unbounded.
		long max = particle.getMaxOccurs() == null ? Long.MAX_VALUE : particle.getIntMaxOccurs();
		long each = 1;
		if (particle.getParticleType() == SchemaParticle.SEQUENCE || particle.getParticleType() == SchemaParticle.ALL
				|| particle.getParticleType() == SchemaParticle.CHOICE) {
			each = 0;
			for (SchemaParticle child : particle.getParticleChildren()) {
				long m = maxChildren(child);
				// A choice allows only its largest branch, while a sequence or all allows every
				// branch together: a(max 2) and b(max 5) give 5 in a choice and 7 in a sequence,
				// and a particle maxOccurs of 3 then makes 21.
				each = particle.getParticleType() == SchemaParticle.CHOICE ? Math.max(each, m) : sat(each + m);
			}
		}
		// A group whose branches allow no element gives 0, however often it may occur.
		return each == 0 ? 0 : (max == Long.MAX_VALUE || each == Long.MAX_VALUE ? Long.MAX_VALUE : sat(max * each));
	}

	private static long sat(long n) {
		// A sum that wraps to a negative number is read as no limit.
		return n < 0 ? Long.MAX_VALUE : n;
	}
}
