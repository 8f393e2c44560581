package org.garritra.broker.wsrf.stubs;

/**
 * A job status on a server (empty: the whole application).
 */
public class StatusParameter {

	private int status;

	private String serverName;

	/**
	 * An empty server name covers the whole application.
	 */
	public StatusParameter(int status, String serverName) {
		this.status = status;
		this.serverName = serverName;
	}

	public int getStatus() {
		return status;
	}

	public String getServerName() {
		return serverName;
	}
}
