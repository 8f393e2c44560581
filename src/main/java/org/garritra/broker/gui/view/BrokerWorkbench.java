/*
 * The main window: a 1024x768 frame whose desktop holds the welcome window and the visual editor.
 * main builds it on the Swing event thread.
 */
package org.garritra.broker.gui.view;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * The broker workbench: a desktop holding the welcome window and the visual editor.
 */
public class BrokerWorkbench extends JFrame {

	private static final long serialVersionUID = 1L;

	public BrokerWorkbench() {
		super("Garritra Broker Workbench");
		JDesktopPane desktop = new JDesktopPane();
		WelcomeWindow welcome = new WelcomeWindow();
		welcome.setBounds(20, 20, 400, 200);
		desktop.add(welcome);
		// Internal frames stay hidden until setVisible is called.
		welcome.setVisible(true);
		VisualEditor editor = new VisualEditor();
		editor.setLocation(60, 60);
		desktop.add(editor);
		editor.setVisible(true);
		setContentPane(desktop);
		// Closing this window ends the whole program.
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		setSize(1024, 768);
	}

	public static void main(String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				new BrokerWorkbench().setVisible(true);
			}
		});
	}
}
