package org.garritra.broker.gui.view;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.w3c.dom.Node;

/**
 * Shows the popup menu on the platform's popup trigger, over the row it selects.
 */
public class PopupListener extends MouseAdapter {

	private final JPopupMenu popup;

	/** The node the editor started with. */
	private final Node node;

	public PopupListener(JPopupMenu popup, Node node) {
		this.popup = popup;
		this.node = node;
	}

	public void mousePressed(MouseEvent e) {
		show(e);
	}

	public void mouseReleased(MouseEvent e) {
		show(e);
	}

	private void show(MouseEvent e) {
		if (e.isPopupTrigger()) {
			if (e.getComponent() instanceof JTree) {
				JTree tree = (JTree) e.getComponent();
				TreePath path = tree.getPathForLocation(e.getX(), e.getY());
				if (path != null) {
					tree.setSelectionPath(path);
				}
			}
			popup.show(e.getComponent(), e.getX(), e.getY());
		}
	}
}
