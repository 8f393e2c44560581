package org.garritra.broker.wsrf.stubs;

/**
 * Carries the job statistics as XML.
 */
public class GetJobStatisticsResponse extends AnyContent {
}
