/*
 * Stand-in for the Globus WSRF container (a host program that cannot be had): the key of a
 * resource in its home: a name and a value.
 */
package org.globus.wsrf;

import javax.xml.namespace.QName;

public interface ResourceKey {

	QName getName();

	Object getValue();
}
