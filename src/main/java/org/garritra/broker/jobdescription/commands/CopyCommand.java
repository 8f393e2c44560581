package org.garritra.broker.jobdescription.commands;

import java.net.URI;

import org.garritra.broker.jobdescription.TaskCommand;

/**
 * Copies a file between two locations: 1200 local, 1201 execution node, 1203 remote.
 */
public class CopyCommand extends TaskCommand {

	private static final long serialVersionUID = 1L;

	private int sourceLocation;

	private String source;

	private int destinationLocation;

	private String destination;

	public CopyCommand() {
		super(COPY);
	}

	/**
	 * The location is one of the codes in the class comment. A path and its location are always
	 * set together.
	 */
	public void setSource(int location, String path) {
		this.sourceLocation = location;
		this.source = path;
	}

	public void setDestination(int location, String path) {
		this.destinationLocation = location;
		this.destination = path;
	}

	public int getSourceLocation() {
		return sourceLocation;
	}

	public String getSource() {
		return source;
	}

	public int getDestinationLocation() {
		return destinationLocation;
	}

	/**
	 * A URI is remote when it names a scheme other than file.
	 */
	public static boolean isLocationRemote(String uri) {
		// A URI with no scheme, or one java.net.URI cannot parse, counts as local. So "srb:/a/b"
		// is remote, while "/tmp/x" and "file:/tmp/x" are not. A null argument also gives false.
		String scheme = null;
		try {
			scheme = new URI(uri).getScheme();
		} catch (Exception e) {
			// not a URI: a plain path
		}
		return scheme != null && !"file".equalsIgnoreCase(scheme);
	}

	public String toString() {
		return "copy " + sourceLocation + ":" + source + " -> " + destinationLocation + ":" + destination;
	}
}
