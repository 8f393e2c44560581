/*
 * Stand-in for the WS-Addressing Address of Apache Axis' addressing extension
 * (not served): the URI an endpoint reference points at.
 */
package org.apache.axis.message.addressing;

public class Address {

	private final String uri;

	/**
	 * Any string is kept unchecked here; the Axis Address parses it as a URI.
	 */
	public Address(String uri) {
		this.uri = uri;
	}

	public String toString() {
		return uri;
	}
}
