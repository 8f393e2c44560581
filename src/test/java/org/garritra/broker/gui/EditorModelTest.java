/*
 * Tests the XML editor model: new documents from BaseUtil.selectSchema, reading and validation
 * with XmlLoaderImpl, schema-driven lists of allowed child names, rule engines that check content
 * and room for children, and the tree adapter over DOM nodes. Documents are built by hand with the
 * child helper, which gives each new element the namespace BaseUtil picks for that name under its
 * parent.
 */
package org.garritra.broker.gui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.garritra.broker.exceptions.InvalidXMLException;
import org.garritra.broker.gui.action.XmlLoaderImpl;
import org.garritra.broker.gui.model.NodeAdapter;
import org.garritra.broker.gui.model.TreeModelDOMAdapter;
import org.garritra.broker.gui.rule.Rule;
import org.garritra.broker.gui.rule.RuleEngineFactory;
import org.garritra.broker.gui.rule.RuleException;
import org.garritra.broker.gui.util.BaseUtil;
import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class EditorModelTest {

	private final XmlLoaderImpl loader = new XmlLoaderImpl();

	/**
	 * Turns the InvalidXMLException from validate into false, so tests can compare validity as a
	 * boolean.
	 */
	private boolean valid(Node node) {
		try {
			loader.validate(node);
			return true;
		} catch (InvalidXMLException e) {
			return false;
		}
	}

	private static Element child(Node parent, String name) {
		// Takes the namespace from BaseUtil.childNamespace so the new element matches what the
		// schema expects under this parent. The element is appended as the last child.
		Element e = parent.getOwnerDocument().createElementNS(BaseUtil.childNamespace(parent, name), name);
		parent.appendChild(e);
		return e;
	}

	@Test
	public void newDocumentsHaveTheirRootAndValidateAsTheirSchemaSays() {
		// Each kind pairs with its expected root name. validWhenEmpty says an empty xgrl document
		// must validate and an empty jsdl one must not.
		String[][] kinds = {{"xgrl", "ServiceDescription"}, {"jsdl", "JobDefinition"}};
		boolean[] validWhenEmpty = {true, false};
		for (int i = 0; i < kinds.length; i++) {
			Node root = BaseUtil.selectSchema(kinds[i][0]);
			assertEquals(kinds[i][1], root.getNodeName());
			// The kind labels the assertion, so a failure names the schema.
			assertEquals(kinds[i][0], validWhenEmpty[i], valid(root));
		}
	}

	@Test
	public void readValidatesFilesAndNamesTheFault() throws Exception {
		assertTrue(valid(loader.read("examples/wsrf/services.xml")));
		Node jsdl = loader.read("examples/parsers/simulation.jsdl");
		// Takes the root's first child, then that element's last child. Removing that element's
		// first child must make validation fail with a message naming FileName.
		Node staging = jsdl.getFirstChild().getLastChild();
		staging.removeChild(staging.getFirstChild());
		try {
			loader.validate(jsdl);
			fail("invalid document passed");
		} catch (InvalidXMLException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("FileName"));
		}
	}

	@Test
	public void supportedNodeNamesFollowTheSchema() {
		Node jsdl = BaseUtil.selectSchema("jsdl");
		Element description = child(jsdl, "JobDescription");
		// The allowed child names of JobDescription must come back in this order.
		assertArrayEquals(new String[] {"JobIdentification", "Application", "Resources", "DataStaging"},
				BaseUtil.getSupportedNodeNames(description));
		Element identification = child(description, "JobIdentification");
		// A leaf such as JobName may hold only text, which shows as the single TEXT_NODE entry.
		assertArrayEquals(new String[] {BaseUtil.TEXT_NODE},
				BaseUtil.getSupportedNodeNames(child(identification, "JobName")));
	}

	@Test
	public void rulesCheckContentAndRoomForChildren() throws Exception {
		Node credentials = BaseUtil.selectSchema("credential");
		Element credential = child(credentials, "Credential");
		credential.setAttribute("id", "c1");
		Rule rule = RuleEngineFactory.newRuleEngine("CredentialDescription").newRule(credential);
		// A Credential with only an id attribute fails the content check, and the error names the
		// missing Username.
		assertFalse(rule.verify());
		assertTrue(rule.getError(), rule.getError().contains("Username"));
		child(credential, "Username").setTextContent("u");
		child(credential, "Password").setTextContent("p");
		// Once Username and Password are present, the content check passes and the precondition
		// also holds.
		assertTrue(rule.getError(), rule.verify());
		assertTrue(rule.verifyPrecondition());

		Element copy = child(child(BaseUtil.selectSchema("xpml"), "task"), "copy");
		child(copy, "source");
		Rule copyRule = RuleEngineFactory.newRuleEngine("xpml").newRule(copy);
		// A copy with only a source still has room for children. Adding the destination fills it,
		// so the precondition then fails with this fixed message.
		assertTrue(copyRule.verifyPrecondition());
		child(copy, "destination");
		assertFalse(copyRule.verifyPrecondition());
		assertEquals("'copy' holds all the elements it may", copyRule.getError());
	}

	@Test
	public void unknownDocumentHasNoRules() {
		try {
			RuleEngineFactory.newRuleEngine("Invoice");
			fail("rules for an unknown document");
		} catch (RuleException e) {
			// Failing to find rules for the name is reported as a RuleException that keeps the
			// underlying cause.
			assertNotNull(e.getCause());
		}
	}

	@Test
	public void treeListsAttributesBeforeChildNodes() {
		Element credential = child(BaseUtil.selectSchema("credential"), "Credential");
		child(credential, "Username");
		credential.setAttribute("id", "c1");
		TreeModelDOMAdapter model = new TreeModelDOMAdapter(credential);
		// The id attribute and the Username element give two children. The attribute comes first
		// even though it was set after Username was appended.
		assertEquals(2, model.getChildCount(model.getRoot()));
		assertEquals(Node.ATTRIBUTE_NODE, ((NodeAdapter) model.getChild(model.getRoot(), 0)).getNode().getNodeType());
		assertEquals("Username", ((NodeAdapter) model.getChild(model.getRoot(), 1)).getNode().getNodeName());
		// An adapter over null has a root with zero children rather than throwing.
		assertEquals(0, new TreeModelDOMAdapter(null).getChildCount(new TreeModelDOMAdapter(null).getRoot()));
	}
}
