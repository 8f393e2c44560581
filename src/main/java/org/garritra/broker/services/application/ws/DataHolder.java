package org.garritra.broker.services.application.ws;

/**
 * Holds one value, so that a Spring beans file can describe a value of any type.
 */
public class DataHolder {

	private Object value;

	public DataHolder() {
	}

	/**
	 * The getter is named get rather than getValue, so bean tooling sees value as write-only.
	 */
	public Object get() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}
