package org.garritra.broker.common;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.garritra.broker.exceptions.GridBrokerException;
import org.garritra.broker.util.SleepUtil;
import org.garritra.scs.common.SCSJob;
import org.garritra.scs.services.SCSJobWrapper;

/**
 * Maps an application's ready jobs to servers and runs them, until every job of the
 * application is done or the broker stops it. The broker that made it is its store
 * and runs it on a thread of its own.
 */
public abstract class Scheduler implements Runnable {

	private final Logger logger = Logger.getLogger(Scheduler.class);

	/** Set once every job is done, or by the broker to stop the loop. */
	protected volatile boolean finished = false;

	/** The broker that made this scheduler. */
	protected Broker store;

	private final String applicationId;

	protected Scheduler(String applicationId) throws GridBrokerException {
		if (applicationId == null) {
			throw new GridBrokerException("A scheduler needs an application id");
		}
		this.applicationId = applicationId;
	}

	/** The scheduling loop. */
	public abstract void schedule();

	public void run() {
		schedule();
	}

	/** The first SCS job of the application that no server has taken yet, or null. */
	protected SCSJob getNextReadySCSJob() throws GridBrokerException {
		// Jobs come in the order added. Non-SCS jobs are skipped even when new.
		for (Object job : store.getJobs(applicationId)) {
			if (job instanceof SCSJob && ((SCSJob) job).getStatus() == Job.STATUS_NEW) {
				return (SCSJob) job;
			}
		}
		return null;
	}

	/** The application's compute servers that speak SCS (middleware 816). */
	protected List getCandidateSCSServers(SCSJob job) throws GridBrokerException {
		List<ComputeServer> servers = new ArrayList<ComputeServer>();
		// Every 1004 service must be a ComputeServer, or the cast fails.
		for (Object server : store.getServices(applicationId, 1004)) {
			if (((ComputeServer) server).getMiddlewareType() == 816) {
				servers.add((ComputeServer) server);
			}
		}
		return servers;
	}

	/**
	 * Maps the job to the server and runs it there on a thread of its own; this scheduler
	 * hears each change of the job's status.
	 * @return whether the mapping was saved
	 */
	protected boolean saveJobMapping(final Job job, ComputeServer server) {
		try {
			// Server and scheduler are set before the status change, so statusChanged already sees
			// both.
			job.setServer(server);
			job.setScheduler(this);
			job.updateStatus(Job.STATUS_MAPPED);
			// If this throws, e.g. for a removed job, the job keeps its server and 702 status. No
			// thread starts and false is answered.
			store.updateJob(applicationId, job);
			final JobWrapper wrapper = new SCSJobWrapper();
			Thread runner = new Thread(new Runnable() {
				public void run() {
					wrapper.run(job);
				}
			}, "job-" + job.getName());
			// Daemon, so job threads don't keep the JVM alive once the rest has ended.
			runner.setDaemon(true);
			runner.start();
			return true;
		} catch (Exception e) {
			logger.error("Can't map job " + job.getName() + " to " + server.getName(), e);
			return false;
		}
	}

	/**
	 * Counts the application's jobs by status, finishes once all are done (701) or
	 * cancelled, and paces the scheduling loop.
	 */
	protected void updateStats() throws GridBrokerException {
		JobStatistics stats = store.getJobStatistics(applicationId, "");
		logger.debug(stats);
		// With no jobs at all, 0 + 0 == 0, so the scheduler finishes at once.
		if (stats.getCount(701) + stats.getCount(Job.STATUS_CANCELLED) == stats.getTotal()) {
			finished = true;
		}
		// Paces every pass of the scheduling loop.
		SleepUtil.safeSleep(SleepUtil.HALFSMALL_SLEEP);
	}

	/** Called when a job this scheduler mapped changes its status. */
	public void statusChanged(Job job) {
		// Runs on whichever thread changed the status, under the broker's lock when the change
		// came through Broker.
		logger.debug("Job " + job.getName() + " is now in status " + job.getStatus());
	}
}
