/*
 * Stand-in for the Globus WSRF container (a host program that cannot be had): the container's base
 * URL, from the system property garritra.wsrf.baseURL, by default this machine.
 */
package org.globus.wsrf.container;

import java.io.IOException;
import java.net.URL;

public final class ServiceHost {

	private ServiceHost() {
	}

	public static URL getBaseURL() throws IOException {
		return new URL(System.getProperty("garritra.wsrf.baseURL", "http://localhost:8080/wsrf/services/"));
	}
}
