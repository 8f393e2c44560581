package org.garritra.broker.wsrf.stubs;

/**
 * Asks for job counts by status on a server (empty: the whole application).
 */
public class GetJobStatisticsRequest {

	private String serverName;

	/**
	 * An empty server name asks about the whole application.
	 */
	public GetJobStatisticsRequest(String serverName) {
		this.serverName = serverName;
	}

	public String getServerName() {
		return serverName;
	}
}
