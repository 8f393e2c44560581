/*
 * Part of the Sensor Collection Service (SCS) stand-in, which runs in-process: the
 * factory's answer: the endpoint of the new instance.
 */
package localhost.globus.SCSFactoryService;

import org.apache.axis.message.addressing.EndpointReferenceType;

public class CreateResourceResponse {

	private final EndpointReferenceType endpointReference;

	public CreateResourceResponse(EndpointReferenceType endpointReference) {
		this.endpointReference = endpointReference;
	}

	public EndpointReferenceType getEndpointReference() {
		return endpointReference;
	}
}
