/*
 * Stand-in for IBM TSpaces (not to be had): an ordered list of fields.
 */
package com.ibm.tspaces;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SuperTuple implements Serializable {

	private static final long serialVersionUID = 1L;

	final List<Field> fields = new ArrayList<Field>();

	long tupleId;

	public Field getField(int i) {
		return fields.get(i);
	}

	/** Whether this tuple, as a template, matches the other tuple. */
	public boolean matches(SuperTuple other) {
		if (other.fields.size() != fields.size()) {
			return false;
		}
		for (int i = 0; i < fields.size(); i++) {
			if (!fields.get(i).matches(other.fields.get(i))) {
				return false;
			}
		}
		return true;
	}

	public String toString() {
		return "Tuple" + fields;
	}
}
