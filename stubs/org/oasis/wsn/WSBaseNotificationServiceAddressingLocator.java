/*
 * Stand-in for the WS-BaseNotification service locator (not served): the
 * notification producer port of an SCS stand-in instance at an endpoint's address.
 */
package org.oasis.wsn;

import localhost.globus.SCSFactoryService.SCSFactoryServer;

import org.apache.axis.message.addressing.EndpointReferenceType;

public class WSBaseNotificationServiceAddressingLocator {

	public NotificationProducer getNotificationProducerPort(EndpointReferenceType epr) {
		final String address = epr.getAddress().toString();
		return subscribe -> SCSFactoryServer.instance(address).subscribe(subscribe);
	}
}
