package org.garritra.broker.wsrf.stubs;

/**
 * Asks how many jobs are in a status.
 */
public class GetJobCountRequest {

	private StatusParameter statusParameter;

	/**
	 * The status and the server travel together in the one parameter.
	 */
	public GetJobCountRequest(StatusParameter statusParameter) {
		this.statusParameter = statusParameter;
	}

	public StatusParameter getStatusParameter() {
		return statusParameter;
	}
}
