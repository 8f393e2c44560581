/*
 * Stand-in for IBM TSpaces (not to be had): a field of a tuple, either
 * actual (a value) or formal (only a type, matching any value of that type).
 */
package com.ibm.tspaces;

import java.io.Serializable;

public class Field implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Class<?> type;

	private final Object value;

	/** A formal field: matches any value of the type. */
	public Field(Class<?> type) {
		this.type = type;
		this.value = null;
	}

	/** An actual field holding the value. */
	public Field(Object value) {
		this.type = value.getClass();
		this.value = value;
	}

	public Object getValue() {
		return value;
	}

	public boolean isFormal() {
		return value == null;
	}

	/** A formal field matches a value of its type, an actual field an equal value. */
	boolean matches(Field other) {
		return isFormal() ? type.isInstance(other.value) : value.equals(other.value);
	}

	public String toString() {
		return isFormal() ? "?" + type.getSimpleName() : String.valueOf(value);
	}
}
