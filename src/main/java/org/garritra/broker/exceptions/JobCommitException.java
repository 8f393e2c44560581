package org.garritra.broker.exceptions;

/**
 * Raised when a job can't be committed to its server.
 */
public class JobCommitException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Keeps only a message, so any detail has to go into its text.
	 */
	public JobCommitException(String message) {
		super(message);
	}
}
