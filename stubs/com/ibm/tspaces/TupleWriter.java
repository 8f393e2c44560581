/*
 * Stand-in for IBM TSpaces (not to be had): a tiny writer that posts one
 * task status tuple (task, "status", state), as the workflow engine would.
 * Usage: TupleWriter host port space task state
 */
package com.ibm.tspaces;

public class TupleWriter {

	public static void main(String[] args) throws Exception {
		new TupleSpace(args[2], args[0], Integer.parseInt(args[1])).write(new Tuple(args[3], "status", args[4]));
		System.out.println("wrote (" + args[3] + ", status, " + args[4] + ") to " + args[2]);
	}
}
