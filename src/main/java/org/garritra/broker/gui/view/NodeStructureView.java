/*
 * A read-only text area that, as a tree selection listener, rebuilds its text from the node
 * wrapped by the last component of the selected path. That component is cast to NodeAdapter, so
 * the tree's rows must be NodeAdapters. A removed selection clears the text.
 */
package org.garritra.broker.gui.view;

import javax.swing.JTextArea;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

import org.garritra.broker.gui.model.NodeAdapter;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Shows the selected node's name, kind, value and attributes.
 */
public class NodeStructureView extends JTextArea implements TreeSelectionListener {

	private static final long serialVersionUID = 1L;

	/**
	 * Indexed by the DOM node type constant, so index 0 is never used. For example, ELEMENT_NODE
	 * (1) gives "element" and DOCUMENT_NODE (9) gives "document". Types 10 and above are written
	 * as "other".
	 */
	private static final String[] KINDS = {"", "element", "attribute", "text", "CDATA section",
			"entity reference", "entity", "processing instruction", "comment", "document"};

	public NodeStructureView() {
		setEditable(false);
	}

	public void valueChanged(TreeSelectionEvent e) {
		// A null path and an adapter holding no node both lead to clear.
		Node node = e.getPath() == null ? null : ((NodeAdapter) e.getPath().getLastPathComponent()).getNode();
		if (node == null) {
			clear();
			return;
		}
		StringBuilder s = new StringBuilder();
		s.append("Name: ").append(node.getNodeName()).append("\nKind: ")
				.append(node.getNodeType() < KINDS.length ? KINDS[node.getNodeType()] : "other")
				.append("\nValue: ").append(node.getNodeValue() == null ? "" : node.getNodeValue());
		NamedNodeMap attributes = node.getAttributes();
		// getAttributes is null for nodes other than elements, which the loop guard allows for.
		// The heading is written only before the first attribute, so an element without attributes
		// shows none.
		for (int i = 0; attributes != null && i < attributes.getLength(); i++) {
			s.append(i == 0 ? "\nAttributes:" : "").append("\n  ").append(attributes.item(i).getNodeName())
					.append(" = ").append(attributes.item(i).getNodeValue());
		}
		setText(s.toString());
	}

	public void clear() {
		setText("");
	}
}
