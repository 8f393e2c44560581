/*
 * Builds an internal editor frame that holds five tabbed tree panels, one per broker description
 * type, and routes menu and toolbar commands to the panel whose tab is selected. Menu items reach
 * menuActionPerformed through VisualEditorMenuActionAdapter, while toolbar buttons use anonymous
 * listeners that call the same private helpers. Opening a file reads it through the shared static
 * loader and picks the panel from the root node's name. A new document picks the panel from the
 * user's choice in a dialog. Tree contents, saving and validation are handled by the panels; this
 * frame only keeps the path of the last opened file.
 */
package org.garritra.broker.gui.view;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.tree.TreeModel;

import org.garritra.broker.exceptions.InvalidXMLException;
import org.garritra.broker.gui.action.XMLBeanAdlEditor;
import org.garritra.broker.gui.action.XMLBeanCredentialEditor;
import org.garritra.broker.gui.action.XMLBeanJsdlEditor;
import org.garritra.broker.gui.action.XMLBeanXgrlEditor;
import org.garritra.broker.gui.action.XMLBeanXpmlEditor;
import org.garritra.broker.gui.action.XmlLoader;
import org.garritra.broker.gui.action.XmlLoaderImpl;
import org.garritra.broker.gui.model.NodeAdapter;
import org.garritra.broker.gui.model.XmlFileFilter;
import org.garritra.broker.gui.util.BaseUtil;
import org.w3c.dom.Node;

/**
 * This class implements basic functionality to support the XML Document Edition.
 * It provides menu bar for create,open,save,save as, close, exit operations.
 * Tool bar is <code>(New,Open,Save,Add, Add Attribute, Delete,Validate, Exit)</code>
 * for basic support of  function.  
 *  
 *
 */
public final class VisualEditor extends JInternalFrame {
	//Default id for the document 
	private static long id = 1;
	//Instance of the xmlloader implementation 
	private static XmlLoader loader = new XmlLoaderImpl();
	//Name of the current document
	private String currentFile = "xpml" + VisualEditor.id + ".xml";
	//Menubar 
	private JMenuBar menuBar = new JMenuBar();
	/**
	 * menuActionPerformed tells these items apart by comparing object identity, so each field must
	 * be the same instance that init registers and adds to the menu.
	 */
	private JMenuItem newMenu = new JMenuItem("new");
	private JMenuItem openMenu = new JMenuItem("open");
	private JMenuItem saveMenu = new JMenuItem("save");
	private JMenuItem saveAsMenu = new JMenuItem("save as");
	private JMenuItem closeMenu = new JMenuItem("close");
	private JMenuItem exitMenu = new JMenuItem("exit");
	/**
	 * One chooser serves both open and save as. Because the instance is reused, it keeps the
	 * directory last browsed between dialogs.
	 */
	private JFileChooser fileChooser = new JFileChooser();
	//Button controls
	private JToolBar toolBar = new JToolBar();
	/**
	 * init gives these buttons icons but no text.
	 */
	private JButton openBtn = new JButton();
	private JButton saveBtn = new JButton();
	private JButton newBtn = new JButton();
	private JButton exitBtn = new JButton();
	private JButton validBtn = new JButton();
	private JButton addElementBtn = new JButton();
	private JButton deleteBtn = new JButton();
	private JButton addAttributeBtn = new JButton();
	//Tabbed pane for carring each supported tab
	private JTabbedPane supportedPane = new JTabbedPane();
	/**
	 * newDocument and openDocument address these panels directly, while the other commands act on
	 * whichever panel's tab is selected.
	 */
	private ViewPanel xpmlPanel = new ViewPanel("xpml");
	private ViewPanel xgrlPanel = new ViewPanel("xgrl");
	private ViewPanel credentialPanel = new ViewPanel("credential");
	private ViewPanel jsdlPanel = new ViewPanel("jsdl");
	private ViewPanel adlPanel = new ViewPanel("adl");

	/**
	 * The boolean arguments make the frame resizable, closable, maximizable and iconifiable. Any
	 * exception from init is swallowed, so construction never throws, and a failure part way keeps
	 * whatever init had built so far.
	 */
	public VisualEditor() {
		super("Garritra Broker Visual Editor", true, true, true, true);
		try {
			init();
		} catch (Exception ex) {
		}
	}

	/**
	 * Exactly one branch runs per event, chosen by which menu item fired it; an unmatched source
	 * does nothing.
	 */
	void menuActionPerformed(ActionEvent e) {
		if (e.getSource() == newMenu)
			newDocument();
		else if (e.getSource() == openMenu)
			openDocument();
		else if (e.getSource() == saveMenu) {
			save();
		} else if (e.getSource() == saveAsMenu) {
			// For example, choosing /tmp/job saves to /tmp/job.xml, while /tmp/JOB.XML is kept as
			// it is because the check lowercases before comparing. Cancelling the dialog saves
			// nothing.
			int state = fileChooser.showSaveDialog(this);
			if (state == JFileChooser.APPROVE_OPTION) {
				File file = fileChooser.getSelectedFile();
				String path = file.getAbsolutePath();
				//Append the extension only when it is not already there
				if (!path.toLowerCase().endsWith(".xml"))
					path = path + ".xml";
				save(path);
			}
		} else if (e.getSource() == closeMenu) {
			// The default option type gives Yes, No and Cancel; OK_OPTION has the same value as
			// YES_OPTION, so only Yes proceeds.
			int choice = JOptionPane.showConfirmDialog(this,
					"Do you want to close the document");
			if (choice == JOptionPane.OK_OPTION) {
				// Closing writes the selected tab to its own file first.
				save();
				updateTree(null); //we will clean tree if user will close
			}
		} else if (e.getSource() == exitMenu) {
			// Exit disposes of this internal frame only, not the whole application.
			dispose();
		}
	}

	private void init() throws Exception {
		// Each icon is loaded once and shared, for example openIcon goes on both openMenu and
		// openBtn.
		setFrameIcon(BaseUtil.createIcon(BaseUtil.IMAGE_BASE_DIR, "xml", "gif"));
		Icon newIcon = createIcon(BaseUtil.IMAGE_BASE_DIR, "new", "gif");
		Icon openIcon = createIcon(BaseUtil.IMAGE_BASE_DIR, "open", "gif");
		Icon saveIcon = createIcon(BaseUtil.IMAGE_BASE_DIR, "save", "gif");
		Icon saveAsIcon = createIcon(BaseUtil.IMAGE_BASE_DIR, "saveas", "gif");
		Icon closeIcon = createIcon(BaseUtil.IMAGE_BASE_DIR, "close", "gif");
		Icon addElementIcon = createIcon(BaseUtil.IMAGE_BASE_DIR, "add", "gif");
		Icon deleteIcon = createIcon(BaseUtil.IMAGE_BASE_DIR, "delete", "gif");
		Icon validateIcon = createIcon(BaseUtil.IMAGE_BASE_DIR, "validate", "gif");
		Icon exitIcon = createIcon(BaseUtil.IMAGE_BASE_DIR, "exit", "gif");
		Icon addAttributeIcon = createIcon(BaseUtil.IMAGE_BASE_DIR, "add-attr", "gif");

		// The tabs fill the CENTER region, and the toolbar is added to NORTH further down.
		this.getContentPane().setLayout(new BorderLayout());
		//Add supported tabs to add easy navigation
		supportedPane.addTab("XPML", xpmlPanel);
		supportedPane.addTab("XGRL", xgrlPanel);
		supportedPane.addTab("CREDENTIAL", credentialPanel);
		supportedPane.addTab("JSDL", jsdlPanel);
		supportedPane.addTab("ADL", adlPanel);
		this.getContentPane().add(supportedPane, BorderLayout.CENTER);

		// Create the menu.
		JMenu fileMenu = new JMenu("File");
		newMenu.setIcon(newIcon);
		openMenu.setIcon(openIcon);
		saveMenu.setIcon(saveIcon);
		saveAsMenu.setIcon(saveAsIcon);
		closeMenu.setIcon(closeIcon);
		exitMenu.setIcon(exitIcon);
		//Add each member as listener
		newMenu.addActionListener(new VisualEditorMenuActionAdapter(this));
		openMenu.addActionListener(new VisualEditorMenuActionAdapter(this));
		saveMenu.addActionListener(new VisualEditorMenuActionAdapter(this));
		saveAsMenu.addActionListener(new VisualEditorMenuActionAdapter(this));
		closeMenu.addActionListener(new VisualEditorMenuActionAdapter(this));
		exitMenu.addActionListener(new VisualEditorMenuActionAdapter(this));
		//Add each member in the menubar 
		fileMenu.add(newMenu);
		fileMenu.addSeparator();
		fileMenu.add(openMenu);
		fileMenu.add(saveMenu);
		fileMenu.add(saveAsMenu);
		fileMenu.add(closeMenu);
		fileMenu.addSeparator();
		fileMenu.add(exitMenu);
		//The Application menu currently has no items
		JMenu appMenu = new JMenu("Application");
		//Add menu to menubar in order change if required
		menuBar.add(fileMenu);
		menuBar.add(appMenu);
		//Set menubar 
		setJMenuBar(menuBar);
		// Only files are selectable, and the list is narrowed by XmlFileFilter for both open and
		// save as.
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fileChooser.setFileFilter(new XmlFileFilter());

		//Setup Toolbar Section 
		openBtn.setIcon(openIcon);
		saveBtn.setIcon(saveIcon);
		newBtn.setIcon(newIcon);
		addElementBtn.setIcon(addElementIcon);
		deleteBtn.setIcon(deleteIcon);
		validBtn.setIcon(validateIcon);
		exitBtn.setIcon(exitIcon);

		addAttributeBtn.setIcon(addAttributeIcon);
		// Validation works on the selected panel's tree model, whose root is cast to NodeAdapter
		// to reach the DOM node. With no model nothing is validated and no message appears. An
		// InvalidXMLException makes the panel mark the invalid content, and any other exception is
		// reported in a dialog.
		validBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				//Get current tree and check for its validity
				TreeModel adapter = ((ViewPanel) supportedPane
						.getSelectedComponent()).getTreeModel();
				Node toVerify = null;
				//If adapter is present , just extract root node and see its validity
				if (adapter != null) {
					toVerify = ((NodeAdapter) adapter.getRoot()).getNode();
				}

				try {
					//Do validation if root is available 
					if (toVerify != null)
						loader.validate(toVerify);
				} catch (InvalidXMLException ie) {
					//mark invalid text 
					if (toVerify != null)
						((ViewPanel) supportedPane.getSelectedComponent())
								.validateXML();
				} catch (Exception exe) {
					JOptionPane.showMessageDialog(VisualEditor.this,
							"Failed to validate xml document due to " + exe.getMessage());
				}
			}
		});

		// Add element and delete exist only on the toolbar; the remaining buttons call the same
		// helpers as the matching menu items, so both paths behave alike.
		addElementBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addNode();
			}
		});

		deleteBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				deleteNode();
			}
		});

		openBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				openDocument();
			}
		});

		saveBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				save();
			}
		});

		newBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				newDocument();
			}
		});

		exitBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				VisualEditor.this.dispose();
			}
		});

		// Opens the attribute dialog of the selected panel.
		addAttributeBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				((ViewPanel) supportedPane.getSelectedComponent())
						.showAttributeProcessor();
			}
		});

		// The separators group the buttons as document commands, node editing, validation and
		// exit.
		toolBar.add(newBtn);
		toolBar.add(openBtn);
		toolBar.add(saveBtn);
		toolBar.addSeparator();
		toolBar.add(addElementBtn);
		toolBar.add(addAttributeBtn);
		toolBar.add(deleteBtn);
		toolBar.addSeparator();
		toolBar.add(validBtn);
		toolBar.addSeparator();
		toolBar.add(exitBtn);

		this.getContentPane().add(toolBar, BorderLayout.NORTH);
		//Set size and pack
		setSize(800, 600);
		pack();
	}

	//From here updates will be invoked over the current tab
	private void addNode() {
		((ViewPanel) supportedPane.getSelectedComponent()).addNode();
	}

	private void deleteNode() {
		((ViewPanel) supportedPane.getSelectedComponent()).deleteNode();
	}

	/**
	 * Passing null clears the selected panel's tree.
	 */
	private void updateTree(Node root) {
		((ViewPanel) supportedPane.getSelectedComponent())
				.updateTree(root);
	}

	/**
	 * Saves to the path the selected panel already holds; save(String) below writes to a path the
	 * caller gives instead.
	 */
	private void save() {
			((ViewPanel) supportedPane.getSelectedComponent()).save();
	}

	private void save(String file) {
		((ViewPanel) supportedPane.getSelectedComponent()).save(file);
	}
	//Utility method to create Icon
	private Icon createIcon(String dir, String filename, String type) {
		return BaseUtil.createIcon(dir, filename, type);
	}

	//XML document creation of its type 
	private void newDocument() {
		// The option shown is "credentials", while the panel was created with "credential"; the
		// check below uses the option text. The dialog icon is loaded from img/select.gif,
		// relative to the working directory.
		Object[] alternatives = { "xpml", "xgrl", "credentials", "jsdl", "adl" };
		String name = (String) JOptionPane.showInputDialog(this,
				"Please select available XML document", "New Document",
				JOptionPane.PLAIN_MESSAGE, new ImageIcon("img"
						+ File.separator + "select.gif"), alternatives, "xpml");
		Node root = null;
		// Cancelling gives null, and equalsIgnoreCase then returns false in every branch, so no
		// panel changes. Each type builds its root node with its own XMLBean editor and hands it
		// to the matching panel.
		if ("xpml".equalsIgnoreCase(name)) {
			root = new XMLBeanXpmlEditor().newDocument();
			xpmlPanel.newDocument(root);
		} else if ("xgrl".equalsIgnoreCase(name)) {
			root = new XMLBeanXgrlEditor().newDocument();
			xgrlPanel.newDocument(root);
		} else if ("credentials".equalsIgnoreCase(name)) {
			root = new XMLBeanCredentialEditor().newDocument();
			credentialPanel.newDocument(root);
		} else if ("jsdl".equalsIgnoreCase(name)) {
			root = new XMLBeanJsdlEditor().newDocument();
			jsdlPanel.newDocument(root);
		} else if ("adl".equalsIgnoreCase(name)) {
			root = new XMLBeanAdlEditor().newDocument();
			adlPanel.newDocument(root);
		}
	}

	//Opens a document and shows it in the tab matching its root element
	private void openDocument() {
		int state = fileChooser.showOpenDialog(this);
		if (state == JFileChooser.APPROVE_OPTION) {
			File file = fileChooser.getSelectedFile();
			// currentFile is updated before reading, so it holds the chosen path even if loading
			// fails.
			currentFile = file.getAbsolutePath();
			try {
				//get document node root
				Node node = loader.read(currentFile);
				//Extract name of the root node
				String schema = node.getNodeName();
				// Root names map to panels as follows: xpml to XPML, ServiceDescription to XGRL,
				// JobDefinition to JSDL, CredentialDescription to CREDENTIAL and
				// ApplicationDescription to ADL. Unlike newDocument, this match is case-sensitive.
				if (schema.equals("xpml")) {
					xpmlPanel.openDocument(node, currentFile);
				} else if (schema.equals("ServiceDescription")) {
					xgrlPanel.openDocument(node, currentFile);
				} else if (schema.equals("JobDefinition")) {
					jsdlPanel.openDocument(node, currentFile);
				} else if (schema.equals("CredentialDescription")) {
					credentialPanel.openDocument(node, currentFile);
				} else if (schema.equals("ApplicationDescription")) {
					adlPanel.openDocument(node, currentFile);
				} else {
					// An unrecognised root name is reported, and no panel is changed.
					JOptionPane.showMessageDialog(this, "Can't open '"
							+ currentFile + "'" + ": '" + schema
							+ "' is not a valid description file for the broker!");
				}
			} catch (Exception ex) {
				// Reached when the read fails or when a panel throws while opening the node.
				JOptionPane.showMessageDialog(this,
						"Failed to load xml document due to "
								+ ex.getMessage());
			}
		}

	}

}
