package org.garritra.broker.wsrf.stubs;

/**
 * Starts the current application.
 */
public class StartApplicationRequest {
}
