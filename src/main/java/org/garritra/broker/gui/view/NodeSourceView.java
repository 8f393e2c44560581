/*
 * Shows a DOM node as indented XML in a read-only text area. Its notify method takes message
 * events whose source is a DOM node. It redraws the whole document from that node's root, found by
 * BaseUtil.documentElement. It then passes an XmlSourceChangedEvent for that root to each
 * registered listener, in the order they were added, but only when the shown text has changed.
 */
package org.garritra.broker.gui.view;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.garritra.broker.gui.util.BaseUtil;
import org.garritra.broker.gui.util.MessageEvent;
import org.garritra.broker.gui.util.MessageListener;
import org.garritra.broker.gui.util.XmlSourceChangedEvent;
import org.w3c.dom.Node;

/**
 * The XML text of a node. Told that a document changed, it shows the document again,
 * and tells its own listeners when the text it shows has changed.
 */
public class NodeSourceView extends JScrollPane implements MessageListener {

	private static final long serialVersionUID = 1L;

	private final JTextArea text = new JTextArea();

	private final List<MessageListener> listeners = new ArrayList<MessageListener>();

	public NodeSourceView() {
		text.setEditable(false);
		setViewportView(text);
	}

	public void addMessageListener(MessageListener listener) {
		listeners.add(listener);
	}

	/**
	 * Null gives an empty string. A failed transform returns the exception's message, so the error
	 * text is shown in the view instead of being thrown.
	 */
	static String toXml(Node node) {
		if (node == null) {
			return "";
		}
		try {
			Transformer out = BaseUtil.indentingTransformer();
			// Leaving out the XML declaration keeps the view to the node's own markup.
			out.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			StringWriter xml = new StringWriter();
			out.transform(new DOMSource(node), new StreamResult(xml));
			return xml.toString();
		} catch (Exception e) {
			return e.getMessage();
		}
	}

	public void displaySource(Node node) {
		text.setText(toXml(node));
		// Moving the caret to the start scrolls the view back to the top after each redraw.
		text.setCaretPosition(0);
	}

	public String getXmlSourceAsString() {
		return text.getText();
	}

	public void notify(MessageEvent event) {
		if (!(event.getSource() instanceof Node)) {
			return;
		}
		Node node = (Node) event.getSource();
		Node root = BaseUtil.documentElement(node);
		// The text is saved before the redraw so it can be compared afterwards. A notification
		// that redraws identical XML reaches no listener.
		String before = getXmlSourceAsString();
		displaySource(root);
		if (!before.equals(getXmlSourceAsString())) {
			for (MessageListener listener : listeners) {
				listener.notify(new XmlSourceChangedEvent(root));
			}
		}
	}
}
