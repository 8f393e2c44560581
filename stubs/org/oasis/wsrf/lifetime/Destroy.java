/*
 * Stand-in for the WS-ResourceLifetime Destroy request (not served; it carries
 * nothing).
 */
package org.oasis.wsrf.lifetime;

public class Destroy {
}
