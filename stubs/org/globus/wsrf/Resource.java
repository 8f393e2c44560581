/*
 * Stand-in for the Globus WSRF container (a host program that cannot be had): a WS-Resource.
 */
package org.globus.wsrf;

public interface Resource {
}
