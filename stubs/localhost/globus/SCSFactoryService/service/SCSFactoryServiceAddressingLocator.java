/*
 * Part of the Sensor Collection Service (SCS) stand-in, which runs in-process: the
 * locator of the factory port at an endpoint's address.
 */
package localhost.globus.SCSFactoryService.service;

import localhost.globus.SCSFactoryService.CreateResourceResponse;
import localhost.globus.SCSFactoryService.SCSFactoryPortType;
import localhost.globus.SCSFactoryService.SCSFactoryServer;

import org.apache.axis.message.addressing.Address;
import org.apache.axis.message.addressing.EndpointReferenceType;

public class SCSFactoryServiceAddressingLocator {

	public SCSFactoryPortType getSCSFactoryPortTypePort(EndpointReferenceType epr) {
		final String factory = epr.getAddress().toString();
		return request -> {
			EndpointReferenceType instance = new EndpointReferenceType();
			instance.setAddress(new Address(SCSFactoryServer.createInstance(factory)));
			return new CreateResourceResponse(instance);
		};
	}
}
