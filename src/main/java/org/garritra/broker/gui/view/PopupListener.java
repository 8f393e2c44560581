package org.garritra.broker.gui.view;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * Shows the popup menu on the platform's popup trigger, over the row it selects.
 */
public class PopupListener extends MouseAdapter {

	private final JPopupMenu popup;

	public PopupListener(JPopupMenu popup) {
		this.popup = popup;
	}

	/**
	 * Both press and release are checked, because platforms differ in which one is the popup
	 * trigger.
	 */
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
					// cleared first, so that a row left highlighted is selected anew
					tree.clearSelection();
					tree.setSelectionPath(path);
				}
			}
			// The menu shows even where no row is hit. In that case the selection stays as it was.
			popup.show(e.getComponent(), e.getX(), e.getY());
		}
	}
}
