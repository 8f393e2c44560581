package org.garritra.broker.gui.model;

import org.w3c.dom.Node;

/**
 * A DOM node as a row of the editor's tree.
 */
public class NodeAdapter {

	private final Node node;

	public NodeAdapter(Node node) {
		this.node = node;
	}

	public Node getNode() {
		return node;
	}

	/** The label: an element's name, an attribute's name and value, a text's value. */
	public String toString() {
		// A null node comes from a TreeModelDOMAdapter over a null root and shows as an empty
		// label.
		if (node == null) {
			return "";
		}
		switch (node.getNodeType()) {
		case Node.ATTRIBUTE_NODE:
			return "@" + node.getNodeName() + "=" + node.getNodeValue();
		case Node.TEXT_NODE:
		case Node.CDATA_SECTION_NODE:
		case Node.COMMENT_NODE:
			return node.getNodeValue().trim();
		default:
			return node.getNodeName();
		}
	}

	public boolean equals(Object o) {
		// Compares by node identity, because getChild makes a fresh adapter on every call.
		return o instanceof NodeAdapter && ((NodeAdapter) o).node == node;
	}

	public int hashCode() {
		// Agrees with equals by hashing the node's identity.
		return System.identityHashCode(node);
	}
}
