package org.garritra.broker.wsrf.stubs;

/**
 * Asks for all jobs of the current application.
 */
public class GetJobsRequest {
}
