package org.garritra.scs.xmlBuilder;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parameters of the last GetObservation request XmlBuild built.
 */
public class GetObservationHolder {

	/**
	 * Keeps insertion order. A repeated name keeps its first position but takes the last value
	 * put.
	 */
	private final Map<String, String> parameters = new LinkedHashMap<String, String>();

	public void setParameter(String name, String value) {
		parameters.put(name, value);
	}

	/** The start of the observation period, in the default date-time format. */
	public String getDurationBeginTime() {
		// Null when the payload had no durationBeginTime pair.
		return parameters.get(XmlBuild.BEGIN_TIME);
	}

	/** The end of the observation period, in the default date-time format. */
	public String getDurationEndTime() {
		return parameters.get(XmlBuild.END_TIME);
	}
}
