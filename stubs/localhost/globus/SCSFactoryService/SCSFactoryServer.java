/*
 * Part of the Sensor Collection Service (SCS) stand-in, which runs in-process: the
 * SCS server itself. It serves the factory addresses it is started at and the
 * instances made there; any other address fails as an unreachable host would.
 */
package localhost.globus.SCSFactoryService;

import java.net.ConnectException;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import localhost.globus.SensorCollectionService_instance.SensorCollectionInstance;

public final class SCSFactoryServer {

	private static final Set<String> factories = new HashSet<String>();

	private static final Map<String, SensorCollectionInstance> instances = new HashMap<String, SensorCollectionInstance>();

	private static int lastInstance;

	private SCSFactoryServer() {
	}

	/** Serves a factory at the address, e.g. http://localhost:8080/wsrf/services/SCSFactoryService. */
	public static synchronized void start(String address) {
		factories.add(address);
	}

	private static RemoteException unreachable(String address) {
		return new RemoteException("No SCS answers at " + address, new ConnectException("Connection refused"));
	}

	/** Makes a new instance at the factory and answers its address. */
	public static synchronized String createInstance(String factory) throws RemoteException {
		if (!factories.contains(factory)) {
			throw unreachable(factory);
		}
		String address = factory.replace("SCSFactoryService", "SensorCollectionService") + "/instance-" + (++lastInstance);
		instances.put(address, new SensorCollectionInstance(address));
		return address;
	}

	public static synchronized SensorCollectionInstance instance(String address) throws RemoteException {
		SensorCollectionInstance instance = instances.get(address);
		if (instance == null) {
			throw unreachable(address);
		}
		return instance;
	}

	public static synchronized void destroyInstance(String address) {
		instances.remove(address);
	}
}
