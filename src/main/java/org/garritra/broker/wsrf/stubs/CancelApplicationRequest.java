package org.garritra.broker.wsrf.stubs;

/**
 * Stops the current application.
 */
public class CancelApplicationRequest {
}
