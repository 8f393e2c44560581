/*
 * Part of the Sensor Collection Service (SCS) stand-in, which runs in-process: the
 * port of an SCS instance.
 */
package localhost.globus.SensorCollectionService_instance;

import java.rmi.RemoteException;

import org.oasis.wsrf.lifetime.Destroy;
import org.w3c.dom.Element;

public interface SensorCollectionServicePortType {

	Element getObservation(ObservationElement request) throws RemoteException;

	void destroy(Destroy request) throws RemoteException;
}
