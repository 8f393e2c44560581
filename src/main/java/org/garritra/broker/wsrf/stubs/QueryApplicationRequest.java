package org.garritra.broker.wsrf.stubs;

/**
 * Asks for an application by user and name, or the current one.
 */
public class QueryApplicationRequest {

	private String username;

	private String applicationName;

	/**
	 * User and name pick one application. Otherwise the current application is asked for.
	 */
	public QueryApplicationRequest(String username, String applicationName) {
		this.username = username;
		this.applicationName = applicationName;
	}

	public String getUsername() {
		return username;
	}

	public String getApplicationName() {
		return applicationName;
	}
}
