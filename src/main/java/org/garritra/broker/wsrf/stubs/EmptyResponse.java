package org.garritra.broker.wsrf.stubs;

/**
 * The answer of an operation that returns nothing.
 */
public class EmptyResponse {
}
