package org.garritra.broker.wsrf.stubs;

/**
 * Carries the job as XML.
 */
public class GetJobResponse extends AnyContent {
}
