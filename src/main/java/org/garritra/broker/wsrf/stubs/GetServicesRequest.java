package org.garritra.broker.wsrf.stubs;

/**
 * Asks for the services of a type (0: compute servers).
 */
public class GetServicesRequest {

	private int serviceType;

	/**
	 * Type 0 asks for compute servers, as the class comment says.
	 */
	public GetServicesRequest(int serviceType) {
		this.serviceType = serviceType;
	}

	public int getServiceType() {
		return serviceType;
	}
}
