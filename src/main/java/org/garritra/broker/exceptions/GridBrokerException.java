package org.garritra.broker.exceptions;

/**
 * The broker's general checked exception.
 */
public class GridBrokerException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Keeps only a message; no constructor here chains a cause.
	 */
	public GridBrokerException(String message) {
		super(message);
	}
}
