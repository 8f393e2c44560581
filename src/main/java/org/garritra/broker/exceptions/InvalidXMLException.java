package org.garritra.broker.exceptions;

/**
 * Raised when an XML document can't be read, validated or written.
 */
public class InvalidXMLException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Keeps only a message; callers copy a cause's message into it.
	 */
	public InvalidXMLException(String message) {
		super(message);
	}
}
