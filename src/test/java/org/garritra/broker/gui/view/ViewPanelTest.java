/*
 * Drives ViewPanel and VisualEditor the way a user would: open, add, move, validate, delete, save
 * and close. Every step that touches components runs on the event dispatch thread through onEdt.
 * Calls that show a blocking confirm dialog are queued with invokeLater and then answered from the
 * test thread with answerYes. Results are read back by searching the component tree with find.
 */
package org.garritra.broker.gui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.garritra.broker.gui.action.XMLBeanJsdlEditor;
import org.garritra.broker.gui.action.XmlLoaderImpl;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Node;

public class ViewPanelTest {

	private static final String JSDL = "examples/parsers/simulation.jsdl";

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private final XmlLoaderImpl loader = new XmlLoaderImpl();

	interface Step {
		void run() throws Exception;
	}

	/**
	 * Runs the step synchronously on the event thread. The one-element array carries any Exception
	 * out of the lambda so it is rethrown on the test thread.
	 */
	private static void onEdt(Step step) throws Exception {
		Exception[] failure = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				step.run();
			} catch (Exception e) {
				failure[0] = e;
			}
		});
		if (failure[0] != null) {
			throw failure[0];
		}
	}

	/**
	 * Searches depth-first and returns the first component of the type. When containing is set,
	 * the match is also read as a JTextArea and must include that text.
	 */
	private static <T> T find(Container c, Class<T> type, String containing) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child) && (containing == null || ((JTextArea) child).getText().contains(containing))) {
				return type.cast(child);
			}
			if (child instanceof Container) {
				T found = find((Container) child, type, containing);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Clicks "Yes" in the confirm dialog that the EDT shows, and waits for the call that asked. */
	private static void answerYes() throws Exception {
		JButton yes = null;
		// Polls up to 50 times at 100 ms, about five seconds, for a showing dialog, and takes the
		// first button found in it.
		for (int i = 0; i < 50 && yes == null; i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					yes = find((JDialog) w, JButton.class, null);
				}
			}
		}
		// The click runs on the event thread. The empty step is queued behind it, so the test goes
		// on only after the event thread has handled the click.
		onEdt(yes::doClick);
		onEdt(() -> {
		});
	}

	/**
	 * Counts the siblings before the node, giving its position among all of its parent's child
	 * nodes, including text nodes.
	 */
	private static int indexOf(Node node) {
		int i = 0;
		for (Node n = node.getParentNode().getFirstChild(); n != node; n = n.getNextSibling()) {
			i++;
		}
		return i;
	}

	@Test
	public void addMoveAndValidateInAJsdlPanel() throws Exception {
		ViewPanel panel = new ViewPanel("jsdl");
		Node root = loader.read(JSDL);
		Node description = root.getFirstChild();
		onEdt(() -> {
			Node created = new XMLBeanJsdlEditor().newDocument();
			panel.newDocument(created);
			assertSame(created, panel.getCurrentNode());
			panel.openDocument(root, JSDL);
			assertSame(root, panel.getCurrentNode());
			panel.validateXML();
			assertNotNull(find(panel, JTextArea.class, "'JobDefinition' is valid"));
			assertTrue(panel.expand(description) >= 0);
			// addNode opens a NodeProcessFrame instead of adding at once. The frame is looked up
			// after this step has returned.
			panel.addNode();
		});
		NodeProcessFrame frame = null;
		// Keeps the last displayable NodeProcessFrame found among all frames.
		for (Frame f : Frame.getFrames()) {
			if (f instanceof NodeProcessFrame && f.isDisplayable()) {
				frame = (NodeProcessFrame) f;
			}
		}
		assertNotNull("no NodeProcessFrame shown", frame);
		NodeProcessFrame adder = frame;
		onEdt(() -> {
			// Choosing DataStaging and pressing OK must append it as the last child of description
			// and make it the current node.
			adder.names.setSelectedItem("DataStaging");
			adder.ok.doClick();
		});
		Node added = description.getLastChild();
		assertEquals("DataStaging", added.getNodeName());
		assertSame(added, panel.getCurrentNode());
		int last = indexOf(added);
		// moveUp shifts the current node one place back. Selecting it again and calling moveDown
		// must restore its position.
		onEdt(panel::moveUp);
		assertEquals(last - 1, indexOf(added));
		onEdt(() -> {
			panel.expand(added);
			panel.moveDown();
		});
		assertEquals(last, indexOf(added));

		onEdt(() -> {
			// With JobIdentification selected, the report names that element as invalid, and
			// afterwards the current node is the root again.
			panel.expand(description.getFirstChild());
			panel.validateXML();
		});
		assertNotNull(find(panel, JTextArea.class, "'JobIdentification' is invalid!"));
		assertSame(root, panel.getCurrentNode());
		// The source view must show the new empty DataStaging element.
		assertTrue(find(panel, NodeSourceView.class, null).getXmlSourceAsString().contains("<DataStaging/>"));
	}

	@Test
	public void validateAfterADeleteChecksTheWholeDocument() throws Exception {
		ViewPanel panel = new ViewPanel("jsdl");
		Node root = loader.read(JSDL);
		onEdt(() -> {
			panel.openDocument(root, JSDL);
			// Selects a node two levels under the root's first child. Deleting it must still leave
			// the document valid.
			panel.expand(root.getFirstChild().getFirstChild().getLastChild());
		});
		// deleteNode shows a blocking confirm dialog, so it is queued rather than run through
		// onEdt, which would wait on the dialog and never return.
		SwingUtilities.invokeLater(panel::deleteNode);
		answerYes();
		onEdt(() -> {
			// After the delete, no node is current. Validation then covers the whole document and
			// reports it under JobDefinition.
			assertNull(panel.getCurrentNode());
			panel.validateXML();
		});
		assertNotNull(find(panel, JTextArea.class, "'JobDefinition' is valid"));
	}

	@Test
	public void documentOpenedInTheEditorSavesToAnotherFileAndClosesIntoItsOwn() throws Exception {
		String copy = new File(dir.getRoot(), "copy.xml").getPath();
		VisualEditor editor = new VisualEditor();
		Node[] opened = new Node[1];
		onEdt(() -> {
			JTabbedPane tabs = find(editor.getContentPane(), JTabbedPane.class, null);
			// The test expects tab index 3 to hold the jsdl ViewPanel.
			tabs.setSelectedIndex(3);
			ViewPanel jsdl = (ViewPanel) tabs.getSelectedComponent();
			jsdl.openDocument(loader.read(JSDL), JSDL);
			// Saves to the copy and reopens it, then edits only the in-memory tree, so the file on
			// disk still equals the source until close.
			jsdl.save(copy);
			opened[0] = loader.read(copy);
			jsdl.openDocument(opened[0], copy);
			Node identification = opened[0].getFirstChild().getFirstChild();
			identification.removeChild(identification.getLastChild());
		});
		assertTrue(loader.read(copy).isEqualNode(loader.read(JSDL)));
		JMenu file = editor.getJMenuBar().getMenu(0);
		// Finds "close" in the first menu and queues its click, because closing asks for
		// confirmation. Answering yes writes the edited tree into the copy, the file it was opened
		// from.
		for (int i = 0; i < file.getItemCount(); i++) {
			if (file.getItem(i) != null && "close".equals(file.getItem(i).getText())) {
				SwingUtilities.invokeLater(file.getItem(i)::doClick);
			}
		}
		answerYes();
		assertTrue(loader.read(copy).isEqualNode(opened[0]));
	}
}
