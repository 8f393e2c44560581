package org.garritra.broker.gui.util;

import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.xml.namespace.QName;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;

import org.apache.xmlbeans.SchemaProperty;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SchemaTypeLoader;
import org.apache.xmlbeans.XmlBeans;
import org.garritra.broker.gui.action.XMLBeanAdlEditor;
import org.garritra.broker.gui.action.XMLBeanCredentialEditor;
import org.garritra.broker.gui.action.XMLBeanJsdlEditor;
import org.garritra.broker.gui.action.XMLBeanXgrlEditor;
import org.garritra.broker.gui.action.XMLBeanXpmlEditor;
import org.garritra.broker.gui.model.NodeAdapter;
import org.garritra.schemas.xpml.x2006.x06.xpml.XpmlDocument;
import org.w3c.dom.Node;

/**
 * Helpers of the description editor: icons, new documents, what an element may hold,
 * and finding a node's row in the tree.
 */
public final class BaseUtil {

	/** The folder of the editor's icons on the class path. */
	public static final String IMAGE_BASE_DIR = "images";

	/** The project's schema types: every schema is compiled into one type system. */
	public static final SchemaTypeLoader TYPES = XmlBeans.typeLoaderUnion(
			XpmlDocument.type.getTypeSystem(), XmlBeans.getBuiltinTypeSystem());

	/** The one name of what a text-only element may hold. */
	public static final String TEXT_NODE = "Text.Node";

	private BaseUtil() {
	}

	public static Icon createIcon(String dir, String name, String type) {
		// The leading slash makes the path absolute on the class path: dir a, name b, type png
		// looks up /a/b.png. A missing resource gives null, not an exception.
		URL url = BaseUtil.class.getResource("/" + dir + "/" + name + "." + type);
		return url == null ? null : new ImageIcon(url);
	}

	/** A transformer that writes XML indented by two spaces. */
	public static Transformer indentingTransformer() throws TransformerConfigurationException {
		Transformer out = TransformerFactory.newInstance().newTransformer();
		out.setOutputProperty(OutputKeys.INDENT, "yes");
		// The indent width uses the Apache XSLT output property, because OutputKeys has no
		// standard key for it.
		out.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
		return out;
	}

	/** The document element of the node's document; the node itself when it is a document. */
	public static Node documentElement(Node node) {
		// A Document has no owner document, so it is answered itself.
		return node.getOwnerDocument() == null ? node : node.getOwnerDocument().getDocumentElement();
	}

	/** The root of a new document of the tab's kind, or null for another name. */
	public static Node selectSchema(String tabName) {
		// Tab names must match exactly in lower case.
		if ("xpml".equals(tabName)) {
			return new XMLBeanXpmlEditor().newDocument();
		} else if ("xgrl".equals(tabName)) {
			return new XMLBeanXgrlEditor().newDocument();
		} else if ("credential".equals(tabName)) {
			return new XMLBeanCredentialEditor().newDocument();
		} else if ("jsdl".equals(tabName)) {
			return new XMLBeanJsdlEditor().newDocument();
		} else if ("adl".equals(tabName)) {
			return new XMLBeanAdlEditor().newDocument();
		}
		return null;
	}

	/** The name of an element as its schema knows it. */
	public static QName qname(Node node) {
		// The local name is null for nodes made without namespace support, so the node name is
		// used instead.
		String local = node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
		// No namespace becomes the empty URI that QName expects.
		return new QName(node.getNamespaceURI() == null ? "" : node.getNamespaceURI(), local);
	}

	/**
	 * The schema type of an element, found from its document's root down; null for other
	 * nodes and for elements no schema types.
	 */
	public static SchemaType typeOf(Node node) {
		if (node == null || node.getNodeType() != Node.ELEMENT_NODE) {
			return null;
		}
		Node parent = node.getParentNode();
		SchemaType parentType;
		// The root is looked up as a global document type. Every lower element is a property of
		// its parent's type, so the lookup recurses up to the root.
		if (parent == null || parent.getNodeType() == Node.DOCUMENT_NODE) {
			parentType = TYPES.findDocumentType(qname(node));
		} else {
			parentType = typeOf(parent);
		}
		// An untyped ancestor leaves all of its descendants untyped.
		SchemaProperty property = parentType == null ? null : parentType.getElementProperty(qname(node));
		return property == null ? null : property.getType();
	}

	/**
	 * The names of the child elements the node's schema type allows, in schema order, or
	 * the single name Text.Node for an element that holds text only.
	 */
	public static String[] getSupportedNodeNames(Node node) {
		SchemaType type = typeOf(node);
		if (type == null) {
			return new String[0];
		}
		// An element with simple content holds only text, so the single Text.Node entry is
		// offered.
		if (type.isSimpleType() || type.getContentType() == SchemaType.SIMPLE_CONTENT) {
			return new String[] {TEXT_NODE};
		}
		SchemaProperty[] properties = type.getElementProperties();
		String[] names = new String[properties.length];
		for (int i = 0; i < names.length; i++) {
			// Gives local names only; childNamespace recovers the namespace for a chosen name.
			names[i] = properties[i].getName().getLocalPart();
		}
		return names;
	}

	/** The namespace of the child element of that name the node's type allows. */
	public static String childNamespace(Node node, String name) {
		SchemaType type = typeOf(node);
		// The first property with that local name wins.
		for (SchemaProperty p : type == null ? new SchemaProperty[0] : type.getElementProperties()) {
			if (p.getName().getLocalPart().equals(name)) {
				return p.getName().getNamespaceURI();
			}
		}
		// Falls back to the node's own namespace when the type is unknown or has no such child.
		return node.getNamespaceURI();
	}

	/**
	 * Expands the tree down to the node's row and selects it.
	 * @return the row, or -1 when the node is not in the tree
	 */
	public static int expand(JTree tree, Node node) {
		TreeModel model = tree.getModel();
		// Depth-first search from the root that matches rows by node identity, so its cost grows
		// with the whole tree.
		TreePath path = find(model, new TreePath(model.getRoot()), node);
		if (path == null) {
			return -1;
		}
		// Expanding first makes every ancestor visible, so getRowForPath answers a real row, not
		// -1.
		tree.expandPath(path);
		tree.setSelectionPath(path);
		tree.scrollPathToVisible(path);
		return tree.getRowForPath(path);
	}

	private static TreePath find(TreeModel model, TreePath path, Node node) {
		Object last = path.getLastPathComponent();
		// Every row is a NodeAdapter, so this cast holds for TreeModelDOMAdapter models.
		if (((NodeAdapter) last).getNode() == node) {
			return path;
		}
		for (int i = 0; i < model.getChildCount(last); i++) {
			TreePath found = find(model, path.pathByAddingChild(model.getChild(last, i)), node);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
