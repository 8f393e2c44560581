package org.garritra.broker.jobdescription;

import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;

/**
 * What a job asks of the server that runs it, as named properties.
 */
public class JobRequirement implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A TreeMap keeps properties sorted by name, so toString lists them in that order. Setting a
	 * name again replaces its value.
	 */
	private Map<String, String> properties = new TreeMap<String, String>();

	public void setProperty(String name, String value) {
		properties.put(name, value);
	}

	public String getProperty(String name) {
		return properties.get(name);
	}

	public String toString() {
		return properties.toString();
	}
}
