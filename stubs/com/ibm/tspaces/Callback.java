/*
 * Stand-in for IBM TSpaces (not to be had): what is called back when a
 * tuple matching a registered template is written.
 */
package com.ibm.tspaces;

public interface Callback {

	boolean call(String eventName, String tsName, int seqNum, SuperTuple tuple, boolean isException);
}
