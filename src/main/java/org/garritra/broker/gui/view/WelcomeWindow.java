/*
 * An empty welcome frame that can be resized, closed, maximized and iconified.
 */
package org.garritra.broker.gui.view;

import javax.swing.JInternalFrame;

final class WelcomeWindow extends JInternalFrame{
	public WelcomeWindow(){
		super("Welcome to Garritra Broker Workbench",true,true,true,true);
	}
}
