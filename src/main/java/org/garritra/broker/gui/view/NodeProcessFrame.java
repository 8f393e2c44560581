/*
 * A dialog on EditFrame that appends one new child to the node it was opened on. The element form
 * offers, in a combo box, the names BaseUtil.getSupportedNodeNames gives for that node, and the
 * text form offers a 30-column field. Each public constructor sets exactly one of names and text,
 * and apply reads whichever one is set.
 */
package org.garritra.broker.gui.view;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.garritra.broker.gui.util.BaseUtil;
import org.w3c.dom.Node;

/**
 * Adds a child to an element: an element of a name its schema type allows, or, in the
 * text form, a text node.
 */
public class NodeProcessFrame extends EditFrame {

	private static final long serialVersionUID = 1L;

	final JComboBox<String> names;

	final JTextField text;

	public NodeProcessFrame(NotificationTree tree, Node node) {
		this(tree, node, new JComboBox<String>(BaseUtil.getSupportedNodeNames(node)), null);
	}

	public NodeProcessFrame(NotificationTree tree, Node node, boolean isText) {
		this(tree, node, null, new JTextField(30));
	}

	private NodeProcessFrame(NotificationTree tree, Node node, JComboBox<String> names, JTextField text) {
		// The panel is built in a static helper because it has to exist before the call to super.
		// Its label follows the input passed in: a non-null combo box gives "Element:", otherwise
		// "Text:".
		super("Add to " + node.getNodeName(), tree, node, fields(names != null ? names : text, names != null));
		this.names = names;
		this.text = text;
	}

	private static JPanel fields(JComponent input, boolean element) {
		JPanel p = new JPanel();
		p.add(new JLabel(element ? "Element:" : "Text:"));
		p.add(input);
		return p;
	}

	Node apply() {
		if (text != null) {
			return node.appendChild(node.getOwnerDocument().createTextNode(text.getText()));
		}
		String name = (String) names.getSelectedItem();
		// An empty name list leaves nothing selected, so the document stays unchanged and null is
		// returned.
		if (name == null) {
			return null;
		}
		// The new element's namespace comes from BaseUtil.childNamespace for this parent and the
		// chosen name.
		return node.appendChild(node.getOwnerDocument().createElementNS(BaseUtil.childNamespace(node, name), name));
	}
}
