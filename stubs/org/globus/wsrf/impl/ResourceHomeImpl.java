/*
 * Stand-in for the Globus WSRF container (a host program that cannot be had): a resource home,
 * which makes resources of its resource class and keeps them by key.
 */
package org.globus.wsrf.impl;

import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;

import org.globus.wsrf.Resource;
import org.globus.wsrf.ResourceKey;

public class ResourceHomeImpl {

	protected QName keyTypeName;

	private Class<?> resourceClass;

	private final Map<Object, Resource> resources = new HashMap<Object, Resource>();

	public void setResourceClass(Class<?> resourceClass) {
		this.resourceClass = resourceClass;
	}

	public void setResourceKeyName(QName keyTypeName) {
		this.keyTypeName = keyTypeName;
	}

	protected Resource createNewInstance() throws Exception {
		return (Resource) resourceClass.getDeclaredConstructor().newInstance();
	}

	protected synchronized void add(ResourceKey key, Resource resource) {
		resources.put(key.getValue(), resource);
	}

	/**
	 * @throws Exception for a key this home holds no resource of
	 */
	public synchronized Resource find(ResourceKey key) throws Exception {
		Resource resource = resources.get(key.getValue());
		if (resource == null) {
			// An unknown key throws a plain Exception here; Globus throws NoSuchResourceException.
			throw new Exception("No resource with key " + key.getValue());
		}
		return resource;
	}
}
