/*
 * Stand-in for the Globus WSRF container (a host program that cannot be had): the resource context
 * of the current request: the service's resource home and the key the request
 * carries, both set by the container (here, by whoever plays its part).
 */
package org.globus.wsrf;

import org.globus.wsrf.impl.ResourceHomeImpl;

public class ResourceContext {

	/**
	 * This stub keeps one static home for every service; the Globus context gives the home of the
	 * service the request is for.
	 */
	private static ResourceHomeImpl home;

	private static final ThreadLocal<ResourceKey> currentKey = new ThreadLocal<ResourceKey>();

	private static final ResourceContext CONTEXT = new ResourceContext();

	public static ResourceContext getResourceContext() {
		return CONTEXT;
	}

	/** The container's part: the resource home of the service. */
	public static void setResourceHome(ResourceHomeImpl resourceHome) {
		home = resourceHome;
	}

	/** The container's part: the key of the current request's resource, or null. */
	public static void setCurrentKey(ResourceKey key) {
		currentKey.set(key);
	}

	public ResourceHomeImpl getResourceHome() {
		return home;
	}

	/**
	 * The resource of the current request's key.
	 * @throws Exception when the request names none, or an unknown one
	 */
	public Resource getResource() throws Exception {
		if (currentKey.get() == null) {
			throw new Exception("The request carries no resource key");
		}
		return home.find(currentKey.get());
	}
}
