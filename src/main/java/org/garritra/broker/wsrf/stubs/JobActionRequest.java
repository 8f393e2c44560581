package org.garritra.broker.wsrf.stubs;

/**
 * Acts on the job of the given name.
 */
public class JobActionRequest {

	/**
	 * Holds the job's name, as the class comment says.
	 */
	private String jobId;

	public JobActionRequest(String jobId) {
		this.jobId = jobId;
	}

	public String getJobId() {
		return jobId;
	}
}
