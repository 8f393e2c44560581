package org.garritra.broker.gui.view;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

import org.garritra.broker.gui.util.BaseUtil;
import org.garritra.broker.gui.util.MessageListener;
import org.garritra.broker.gui.util.XmlSourceChangedEvent;
import org.w3c.dom.Node;

/**
 * A small window that changes a node of the tree's document: its fields, then an OK
 * button. After the change its listeners hear of the document, and the tree shows the
 * changed node.
 */
abstract class EditFrame extends JFrame {

	private static final long serialVersionUID = 1L;

	protected final NotificationTree tree;

	protected final Node node;

	private final List<MessageListener> listeners = new ArrayList<MessageListener>();

	final JButton ok = new JButton("OK");

	EditFrame(String title, NotificationTree tree, Node node, JPanel fields) {
		super(title);
		this.tree = tree;
		this.node = node;
		getContentPane().add(fields, BorderLayout.CENTER);
		getContentPane().add(ok, BorderLayout.SOUTH);
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Node changed = apply();
				if (changed != null) {
					for (MessageListener l : listeners) {
						// Listeners receive the document element, not the changed node, so views
						// redraw the whole document.
						l.notify(new XmlSourceChangedEvent(changed.getOwnerDocument().getDocumentElement()));
					}
					// Refreshes the tree's cached rows from the changed DOM before expand searches
					// them.
					tree.updateUI();
					BaseUtil.expand(tree, changed);
				}
				// The window closes whether or not a change was made.
				dispose();
			}
		});
		pack();
		setLocationRelativeTo(tree);
	}

	public void addMessageListener(MessageListener listener) {
		listeners.add(listener);
	}

	/** Makes the change; answers the changed or added node, or null for none. */
	abstract Node apply();
}
