/*
 * Part of the Sensor Collection Service (SCS) stand-in, which runs in-process: the
 * factory's port.
 */
package localhost.globus.SCSFactoryService;

import java.rmi.RemoteException;

public interface SCSFactoryPortType {

	CreateResourceResponse createResource(CreateResource request) throws RemoteException;
}
