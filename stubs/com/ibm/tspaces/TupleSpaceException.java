/*
 * Stand-in for IBM TSpaces (not to be had): a failure to reach or use a
 * tuple space.
 */
package com.ibm.tspaces;

public class TupleSpaceException extends Exception {

	private static final long serialVersionUID = 1L;

	public TupleSpaceException(String message, Throwable cause) {
		super(message, cause);
	}
}
