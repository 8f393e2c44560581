/*
 * Stand-in for the WS-Addressing EndpointReferenceType of Apache Axis' addressing
 * extension (not served): an address and the reference properties it carries.
 */
package org.apache.axis.message.addressing;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.namespace.QName;

public class EndpointReferenceType {

	private Address address;

	private final Map<QName, Object> properties = new LinkedHashMap<QName, Object>();

	public Address getAddress() {
		return address;
	}

	public void setAddress(Address address) {
		this.address = address;
	}

	/** The reference properties, such as a WS-Resource's key. */
	public Map<QName, Object> getProperties() {
		// This stub returns a plain Map; the Axis class returns a ReferencePropertiesType here.
		return properties;
	}

	public String toString() {
		return "EPR[" + address + ", " + properties + "]";
	}
}
