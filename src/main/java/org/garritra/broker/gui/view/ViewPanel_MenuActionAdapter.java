/*
 * Forwards each menu item's action event to ViewPanel.menuActionPerformed, which picks the edit to
 * run by event source.
 */
package org.garritra.broker.gui.view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ViewPanel_MenuActionAdapter implements ActionListener {
    ViewPanel adaptee;

    ViewPanel_MenuActionAdapter(ViewPanel adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.menuActionPerformed(e);
    }
}
