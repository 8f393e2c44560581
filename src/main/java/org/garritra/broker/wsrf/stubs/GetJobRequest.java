package org.garritra.broker.wsrf.stubs;

/**
 * Asks for the job of the given name.
 */
public class GetJobRequest {

	private String jobName;

	/**
	 * The name alone selects the job.
	 */
	public GetJobRequest(String jobName) {
		this.jobName = jobName;
	}

	public String getJobName() {
		return jobName;
	}
}
