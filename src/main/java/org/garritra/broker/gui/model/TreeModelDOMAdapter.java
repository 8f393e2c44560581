/*
 * Shows a DOM as a Swing tree without caching anything: every query rebuilds the child list from
 * the live DOM, so direct DOM edits appear once the tree repaints. Rows are new NodeAdapters on
 * each call, and they match earlier rows because adapters compare by node identity.
 */
package org.garritra.broker.gui.model;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * A tree over a DOM node whose rows are NodeAdapters: an element's rows are its
 * attributes, then its child nodes. A null root gives an empty tree.
 */
public class TreeModelDOMAdapter implements TreeModel {

	private final NodeAdapter root;

	private final List<TreeModelListener> listeners = new ArrayList<TreeModelListener>();

	public TreeModelDOMAdapter(Node root) {
		this.root = new NodeAdapter(root);
	}

	private static List<Node> children(Object parent) {
		Node node = ((NodeAdapter) parent).getNode();
		List<Node> children = new ArrayList<Node>();
		if (node == null) {
			return children;
		}
		NamedNodeMap attributes = node.getAttributes();
		for (int i = 0; attributes != null && i < attributes.getLength(); i++) {
			// Namespace declarations, both xmlns and xmlns:prefix, get no rows.
			if (!attributes.item(i).getNodeName().startsWith("xmlns")) {
				children.add(attributes.item(i));
			}
		}
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			children.add(child);
		}
		return children;
	}

	public Object getRoot() {
		return root;
	}

	public Object getChild(Object parent, int index) {
		// A new adapter on each call; JTree still finds it equal to the row it showed before,
		// since NodeAdapter compares nodes by identity.
		return new NodeAdapter(children(parent).get(index));
	}

	public int getChildCount(Object parent) {
		return children(parent).size();
	}

	public boolean isLeaf(Object node) {
		return getChildCount(node) == 0;
	}

	public int getIndexOfChild(Object parent, Object child) {
		// Gives -1 when the child's node is not among the parent's rows.
		return children(parent).indexOf(((NodeAdapter) child).getNode());
	}

	/**
	 * Edits made in the tree are ignored; changes reach the document through the DOM.
	 */
	public void valueForPathChanged(TreePath path, Object newValue) {
	}

	public void addTreeModelListener(TreeModelListener l) {
		listeners.add(l);
	}

	public void removeTreeModelListener(TreeModelListener l) {
		listeners.remove(l);
	}
}
