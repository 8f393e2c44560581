/*
 * Stand-in for IBM TSpaces (not to be had): a tuple built from fields and
 * plain values (each plain value becomes an actual field).
 */
package com.ibm.tspaces;

public class Tuple extends SuperTuple {

	private static final long serialVersionUID = 1L;

	public Tuple(Object... values) {
		for (Object v : values) {
			fields.add(v instanceof Field ? (Field) v : new Field(v));
		}
	}
}
