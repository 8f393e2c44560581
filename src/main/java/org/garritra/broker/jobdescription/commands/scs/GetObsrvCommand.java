package org.garritra.broker.jobdescription.commands.scs;

import org.garritra.broker.jobdescription.TaskCommand;

/**
 * Asks a Sensor Collection Service for observations: type 1205 for one observation,
 * 1208 for observations over a duration. The payload holds the request's parameters
 * as name=value pairs separated by ';'.
 */
public class GetObsrvCommand extends TaskCommand {

	private static final long serialVersionUID = 1L;

	private String payload;

	/**
	 * The type is stored as given, without checking it against 1205 or 1208. The payload is kept
	 * as one unparsed string.
	 */
	public GetObsrvCommand(int type, String payload) {
		super(type);
		this.payload = payload;
	}

	public String getPayload() {
		return payload;
	}

	public String toString() {
		return "getObservation(" + getType() + ") " + payload;
	}
}
