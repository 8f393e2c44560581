package org.garritra.broker.gui.view;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;

import org.garritra.broker.gui.model.NodeAdapter;
import org.garritra.broker.gui.model.TreeModelDOMAdapter;
import org.garritra.broker.gui.util.MessageListener;
import org.garritra.broker.gui.util.XmlSourceChangedEvent;
import org.w3c.dom.Node;

/**
 * The editor's tree of a document. It tells its listeners when the document under it
 * changes: when it is given a new model, and when it is refreshed after an edit.
 */
public class NotificationTree extends JTree {

	private static final long serialVersionUID = 1L;

	private List<MessageListener> listeners = new ArrayList<MessageListener>();

	public NotificationTree() {
		super(new TreeModelDOMAdapter(null));
	}

	public void addMessageListener(MessageListener listener) {
		listeners.add(listener);
	}

	/**
	 * Every model that is set announces its document to the listeners.
	 */
	public void setModel(TreeModel model) {
		super.setModel(model);
		fireSourceChanged();
	}

	/**
	 * JTree calls this on look-and-feel changes, and a refresh calls it too. Either way the
	 * document is announced again.
	 */
	public void updateUI() {
		super.updateUI();
		fireSourceChanged();
	}

	/** Tells the listeners about the document under the tree. */
	void fireSourceChanged() {
		// JTree's constructor sets the model and the UI before this tree's fields exist
		if (listeners == null || !(getModel().getRoot() instanceof NodeAdapter)) {
			return;
		}
		// A root adapter that carries no node announces nothing.
		Node root = ((NodeAdapter) getModel().getRoot()).getNode();
		if (root != null) {
			// Iterates over a copy, so a listener can add listeners while being notified without a
			// ConcurrentModificationException.
			for (MessageListener listener : new ArrayList<MessageListener>(listeners)) {
				listener.notify(new XmlSourceChangedEvent(root));
			}
		}
	}
}
