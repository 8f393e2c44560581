/*
 * Stand-in for the Globus WSRF container (a host program that cannot be had): makes the endpoint
 * reference of a resource: the service's address carrying the resource's key.
 */
package org.globus.wsrf.utils;

import org.apache.axis.message.addressing.Address;
import org.apache.axis.message.addressing.EndpointReferenceType;
import org.globus.wsrf.ResourceKey;

public final class AddressingUtils {

	private AddressingUtils() {
	}

	public static EndpointReferenceType createEndpointReference(String address, ResourceKey key) {
		EndpointReferenceType epr = new EndpointReferenceType();
		epr.setAddress(new Address(address));
		if (key != null) {
			epr.getProperties().put(key.getName(), key.getValue());
		}
		return epr;
	}
}
