package org.garritra.broker.wsrf.stubs;

/**
 * Asks for the service of a type and name.
 */
public class GetServiceRequest {

	private int serviceType;

	private String serverName;

	/**
	 * Together, the type and the server name pick the service.
	 */
	public GetServiceRequest(int serviceType, String serverName) {
		this.serviceType = serviceType;
		this.serverName = serverName;
	}

	public int getServiceType() {
		return serviceType;
	}

	public String getServerName() {
		return serverName;
	}
}
