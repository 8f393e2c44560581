/*
 * Stand-in for the Globus WSRF container (a host program that cannot be had): a resource that
 * knows its id.
 */
package org.globus.wsrf;

public interface ResourceIdentifier {

	Object getID();
}
