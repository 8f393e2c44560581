/*
 * A small window that asks for an attribute name and value. On OK, apply sets the attribute on the
 * element and returns the attribute node, so EditFrame can announce the change and select the new
 * row.
 */
package org.garritra.broker.gui.view;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Adds a named attribute with a value to an element.
 */
public class AttributeProcessFrame extends EditFrame {

	private static final long serialVersionUID = 1L;

	final JTextField name;

	final JTextField value;

	public AttributeProcessFrame(NotificationTree tree, Node node) {
		// The fields are made before the super call because the panel built from them must be
		// handed to EditFrame's constructor.
		this(tree, node, new JTextField(12), new JTextField(20));
	}

	private AttributeProcessFrame(NotificationTree tree, Node node, JTextField name, JTextField value) {
		super("Add attribute to " + node.getNodeName(), tree, node, fields(name, value));
		this.name = name;
		this.value = value;
	}

	private static JPanel fields(JTextField name, JTextField value) {
		JPanel p = new JPanel();
		p.add(new JLabel("Name:"));
		p.add(name);
		p.add(new JLabel("Value:"));
		p.add(value);
		return p;
	}

	Node apply() {
		// Rows for attributes or text are refused, and so is an empty name; returning null means
		// nothing is announced.
		if (node.getNodeType() != Node.ELEMENT_NODE || name.getText().trim().isEmpty()) {
			JOptionPane.showMessageDialog(this, "An attribute needs a name and an element to go to");
			return null;
		}
		((Element) node).setAttribute(name.getText().trim(), value.getText());
		return ((Element) node).getAttributeNode(name.getText().trim());
	}
}
