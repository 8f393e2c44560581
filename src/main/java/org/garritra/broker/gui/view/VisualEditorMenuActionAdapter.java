/*
 * Forwards each menu item's action events to the owning VisualEditor, whose menuActionPerformed
 * picks the action by event source.
 */
package org.garritra.broker.gui.view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//Adapter for menu actions
class VisualEditorMenuActionAdapter implements ActionListener {
	VisualEditor adaptee;

	VisualEditorMenuActionAdapter(VisualEditor adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.menuActionPerformed(e);
	}
}
