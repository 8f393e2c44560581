package org.garritra.broker.common;

import java.io.Serializable;

/**
 * A grid service an application uses. Its name is also the id that credential
 * mappings refer to.
 */
public abstract class Service implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	private int serviceType;

	protected Service(String name, int serviceType) {
		this.name = name;
		this.serviceType = serviceType;
	}

	public String getName() {
		return name;
	}

	/** 1003 information service, 1004 compute server. */
	public int getServiceType() {
		return serviceType;
	}

	public String toString() {
		// Shows the subclass's simple name with the service name, so a subclass X named "a" prints
		// X[a].
		return getClass().getSimpleName() + "[" + name + "]";
	}
}
