package org.garritra.broker.wsrf.stubs;

/**
 * Carries the services as XML.
 */
public class GetServicesResponse extends AnyContent {
}
