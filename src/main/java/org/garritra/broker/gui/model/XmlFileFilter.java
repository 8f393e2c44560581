package org.garritra.broker.gui.model;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Shows folders and XML files.
 */
public class XmlFileFilter extends FileFilter {

	public boolean accept(File f) {
		// Folders pass so the chooser can open them; the suffix test ignores case, so A.XML is
		// shown.
		return f.isDirectory() || f.getName().toLowerCase().endsWith(".xml");
	}

	public String getDescription() {
		return "XML files (*.xml)";
	}
}
