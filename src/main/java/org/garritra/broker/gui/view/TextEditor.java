/*
 * An EditFrame whose panel holds one 30-column field, preset to the node's current value. apply
 * writes the field's text back with setNodeValue and returns the same node.
 */
package org.garritra.broker.gui.view;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.w3c.dom.Node;

/**
 * Edits the value of a text or attribute node.
 */
public class TextEditor extends EditFrame {

	private static final long serialVersionUID = 1L;

	private final JTextField value;

	public TextEditor(NotificationTree tree, Node node) {
		// The field is created before super runs, because the panel needs it; the private
		// constructor then keeps it.
		this(tree, node, new JTextField(node.getNodeValue(), 30));
	}

	private TextEditor(NotificationTree tree, Node node, JTextField value) {
		super("Edit " + node.getNodeName(), tree, node, fields(value));
		this.value = value;
	}

	private static JPanel fields(JTextField value) {
		JPanel p = new JPanel();
		p.add(new JLabel("Value:"));
		p.add(value);
		return p;
	}

	Node apply() {
		node.setNodeValue(value.getText());
		return node;
	}
}
