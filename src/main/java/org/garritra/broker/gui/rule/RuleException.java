package org.garritra.broker.gui.rule;

/**
 * Raised when no rules can be had for a document.
 */
public class RuleException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * The cause carries the detail, for example which kinds are known.
	 */
	public RuleException(String message, Throwable cause) {
		super(message, cause);
	}
}
