package org.garritra.broker.common;

import org.apache.log4j.Logger;
import org.garritra.broker.exceptions.GridBrokerException;

/**
 * Runs one job on the middleware of its server: execute, then stage out, then clean up.
 */
public abstract class JobWrapper {

	private final Logger logger = Logger.getLogger(JobWrapper.class);

	/**
	 * stageOut runs only if execute succeeded, and cleanUp always runs. Failures are logged, not
	 * thrown, so the job's status stays whatever the wrapper last set.
	 */
	public void run(Job job) {
		try {
			execute(job);
			stageOut(job);
		} catch (Exception e) {
			logger.error("Job " + job.getName() + " failed", e);
		} finally {
			try {
				cleanUp(job);
			} catch (Exception e) {
				logger.warn("Clean-up of job " + job.getName() + " failed", e);
			}
		}
	}

	protected abstract void execute(Job job) throws Exception;

	protected abstract void stageOut(Job job) throws GridBrokerException;

	protected abstract void cleanUp(Job job) throws Exception;
}
