package org.garritra.broker.wsrf.stubs;

/**
 * Carries the service as XML.
 */
public class GetServiceResponse extends AnyContent {
}
