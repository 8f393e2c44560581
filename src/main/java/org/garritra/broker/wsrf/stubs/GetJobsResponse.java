package org.garritra.broker.wsrf.stubs;

/**
 * Carries the jobs as XML.
 */
public class GetJobsResponse extends AnyContent {
}
