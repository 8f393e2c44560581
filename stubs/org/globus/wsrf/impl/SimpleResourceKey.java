/*
 * Stand-in for the Globus WSRF container (a host program that cannot be had): a resource key of
 * one name and value.
 */
package org.globus.wsrf.impl;

import javax.xml.namespace.QName;

import org.globus.wsrf.ResourceKey;

/**
 * This stub has no equals or hashCode, unlike Globus' SimpleResourceKey, so two keys compare by
 * identity.
 */
public class SimpleResourceKey implements ResourceKey {

	private final QName name;

	private final Object value;

	public SimpleResourceKey(QName name, Object value) {
		this.name = name;
		this.value = value;
	}

	public QName getName() {
		return name;
	}

	public Object getValue() {
		return value;
	}
}
