/*
 * Pairs a logical file name with the file name of one physical replica; only the file name can be
 * read back.
 */
package org.garritra.broker.common;

import java.io.Serializable;

/**
 * One physical replica of a logical file.
 */
public class DataFile implements Serializable {

	private static final long serialVersionUID = 1L;

	private String logicalName;

	private String filename;

	public DataFile(String logicalName, String filename) {
		this.logicalName = logicalName;
		this.filename = filename;
	}

	public String getFilename() {
		return filename;
	}
}
