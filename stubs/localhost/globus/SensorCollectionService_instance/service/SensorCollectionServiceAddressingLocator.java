/*
 * Part of the Sensor Collection Service (SCS) stand-in, which runs in-process: the
 * locator of an instance's port at an endpoint's address.
 */
package localhost.globus.SensorCollectionService_instance.service;

import java.rmi.RemoteException;

import localhost.globus.SCSFactoryService.SCSFactoryServer;
import localhost.globus.SensorCollectionService_instance.ObservationElement;
import localhost.globus.SensorCollectionService_instance.SensorCollectionServicePortType;

import org.apache.axis.message.addressing.EndpointReferenceType;
import org.oasis.wsrf.lifetime.Destroy;
import org.w3c.dom.Element;

public class SensorCollectionServiceAddressingLocator {

	/**
	 * Unlike a generated Axis addressing stub, this one calls the server in-process by address and
	 * ignores the reference properties.
	 */
	public SensorCollectionServicePortType getSensorCollectionServicePortTypePort(EndpointReferenceType epr) {
		final String address = epr.getAddress().toString();
		return new SensorCollectionServicePortType() {
			public Element getObservation(ObservationElement request) throws RemoteException {
				return SCSFactoryServer.instance(address).getObservation(request);
			}

			public void destroy(Destroy request) throws RemoteException {
				SCSFactoryServer.instance(address).destroy(request);
			}
		};
	}
}
