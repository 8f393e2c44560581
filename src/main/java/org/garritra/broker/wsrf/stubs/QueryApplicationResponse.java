package org.garritra.broker.wsrf.stubs;

/**
 * Carries the application context as XML.
 */
public class QueryApplicationResponse extends AnyContent {
}
