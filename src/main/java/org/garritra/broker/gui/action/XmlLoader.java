package org.garritra.broker.gui.action;

import org.garritra.broker.exceptions.InvalidXMLException;
import org.w3c.dom.Node;

/**
 * Reads, validates and writes the editor's documents.
 */
public interface XmlLoader {

	/** The document element of the file. */
	Node read(String path) throws Exception;

	/** Checks the node's whole document against the schema of its root. */
	void validate(Node node) throws InvalidXMLException;

	/** Saves the document of the root to the path. */
	void write(Node root, String sourceText, String path) throws InvalidXMLException;
}
