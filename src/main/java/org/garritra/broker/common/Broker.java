package org.garritra.broker.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.garritra.broker.common.security.UserCredential;
import org.garritra.broker.exceptions.GridBrokerException;
import org.garritra.scs.scheduler.SCSScheduler;

/**
 * The broker's store: applications, each with its jobs (by name, in the order added),
 * services, credentials and credential mappings, kept in memory.
 */
public class Broker implements ApplicationManager {

	/** What the broker keeps of one application. */
	private static class Application {
		ApplicationContext context;
		/**
		 * Keyed by job name, so a second job of the same name replaces the first. LinkedHashMap
		 * keeps the replaced entry in its original place.
		 */
		final Map<String, Job> jobs = new LinkedHashMap<String, Job>();
		final List<Service> services = new ArrayList<Service>();
		final Map<String, UserCredential> credentials = new HashMap<String, UserCredential>();
		/** service mapping id to credential id */
		final Map<String, String> mappings = new HashMap<String, String>();

		Application(ApplicationContext context) {
			this.context = context;
		}
	}

	/**
	 * Insertion order, so getApplication(username, name) answers the earliest created match.
	 */
	private final Map<String, Application> applications = new LinkedHashMap<String, Application>();

	/** The scheduler of each started application. */
	private final Map<String, Scheduler> schedulers = new HashMap<String, Scheduler>();

	/**
	 * Throws rather than answering null, so callers need no null check.
	 */
	private Application find(String applicationId) throws GridBrokerException {
		Application app = applications.get(applicationId);
		if (app == null) {
			throw new GridBrokerException("No application with id '" + applicationId + "'");
		}
		return app;
	}

	private Job findJob(String applicationId, String jobName) throws GridBrokerException {
		Job job = find(applicationId).jobs.get(jobName);
		if (job == null) {
			throw new GridBrokerException("No job '" + jobName + "' in application " + applicationId);
		}
		return job;
	}

	/**
	 * Storing the same context twice replaces its entry, along with its jobs, services and
	 * credentials.
	 */
	public synchronized String createApplication(ApplicationContext app) {
		applications.put(app.getId(), new Application(app));
		return app.getId();
	}

	public synchronized ApplicationContext getApplication(String applicationId) throws GridBrokerException {
		return find(applicationId).context;
	}

	/**
	 * The first application of that user and name; a null or empty value matches any.
	 */
	public synchronized ApplicationContext getApplication(String username, String applicationName) {
		for (Application app : applications.values()) {
			if (matches(username, app.context.getUsername()) && matches(applicationName, app.context.getName())) {
				return app.context;
			}
		}
		return null;
	}

	/**
	 * A null or empty wanted value matches anything, a null value included.
	 */
	private static boolean matches(String wanted, String value) {
		return wanted == null || "".equals(wanted) || wanted.equals(value);
	}

	public synchronized void updateApplication(ApplicationContext app) throws GridBrokerException {
		if (app == null) {
			throw new GridBrokerException("No application given");
		}
		// Replaces only the stored context. Jobs already added keep a reference to the previous
		// context object.
		find(app.getId()).context = app;
	}

	public void saveApplication(ApplicationContext app) throws GridBrokerException {
		updateApplication(app);
	}

	/** Adds the job to the application, which the job then belongs to. */
	public synchronized void addJob(String applicationId, Job job) throws GridBrokerException {
		Application app = find(applicationId);
		job.setApplication(app.context);
		app.jobs.put(job.getName(), job);
	}

	public synchronized Job getJob(String applicationId, String jobName) throws GridBrokerException {
		// Answers null for an unknown job name; findJob throws instead.
		return find(applicationId).jobs.get(jobName);
	}

	public synchronized Collection getJobs(String applicationId) throws GridBrokerException {
		// A copy, so callers can iterate while scheduler and job threads add or update jobs.
		return new ArrayList<Job>(find(applicationId).jobs.values());
	}

	/** Replaces the application's job of the same name. */
	public synchronized void updateJob(String applicationId, Job job) throws GridBrokerException {
		Application app = find(applicationId);
		if (!app.jobs.containsKey(job.getName())) {
			throw new GridBrokerException("No job '" + job.getName() + "' in application " + applicationId);
		}
		job.setApplication(app.context);
		app.jobs.put(job.getName(), job);
	}

	public synchronized void removeJob(String applicationId, Job job) throws GridBrokerException {
		// Matches by name only; removing an unknown name does nothing.
		find(applicationId).jobs.remove(job.getName());
	}

	/** Puts the job back to the new-job status, with no server. */
	public synchronized void resetJob(String applicationId, String jobName) throws GridBrokerException {
		Job job = findJob(applicationId, jobName);
		// The server is cleared before the status change, so a scheduler hearing it already sees
		// no server.
		job.setServer(null);
		job.updateStatus(Job.STATUS_NEW);
	}

	/** Cancels the job: no scheduler takes it again, nor waits for it. */
	public synchronized void cancelJob(String applicationId, String jobName) throws GridBrokerException {
		Job job = findJob(applicationId, jobName);
		// updateStatus calls the job's scheduler while this broker's lock is held.
		job.updateStatus(Job.STATUS_CANCELLED);
	}

	/**
	 * How many jobs are in the status, on the named server, or in the whole application
	 * when the server name is empty.
	 */
	public synchronized int getJobCount(String applicationId, int status, String serverName)
			throws GridBrokerException {
		return getJobStatistics(applicationId, serverName).getCount(status);
	}

	public synchronized JobStatistics getJobStatistics(String applicationId, String serverName)
			throws GridBrokerException {
		JobStatistics stats = new JobStatistics();
		for (Job job : find(applicationId).jobs.values()) {
			// A null or empty name counts every job. A named server counts only jobs mapped to it,
			// never unmapped ones.
			if (serverName == null || "".equals(serverName)
					|| (job.getServer() != null && serverName.equals(job.getServer().getName()))) {
				stats.count(job.getStatus());
			}
		}
		return stats;
	}

	public synchronized void addService(String applicationId, Service service) throws GridBrokerException {
		find(applicationId).services.add(service);
	}

	public synchronized Collection getServices(String applicationId, int serviceType) throws GridBrokerException {
		List<Service> found = new ArrayList<Service>();
		for (Service service : find(applicationId).services) {
			if (service.getServiceType() == serviceType) {
				found.add(service);
			}
		}
		return found;
	}

	public synchronized Service getService(String applicationId, int serviceType, String serverName)
			throws GridBrokerException {
		for (Object service : getServices(applicationId, serviceType)) {
			// The first service of that type whose name equals serverName exactly; null if there
			// is none.
			if (((Service) service).getName().equals(serverName)) {
				return (Service) service;
			}
		}
		return null;
	}

	public synchronized void addCredential(String applicationId, UserCredential credential)
			throws GridBrokerException {
		// Keyed by credential id; the same id replaces the earlier credential.
		find(applicationId).credentials.put(credential.getId(), credential);
	}

	/**
	 * Maps a credential to the service whose mapping id (its name) is given.
	 * @throws IllegalArgumentException for an unknown application
	 */
	public synchronized void addCredentialMapping(String applicationId, String credentialId,
			String serviceMappingId) {
		// Throws IllegalArgumentException, unlike the other methods. Neither the credential nor
		// the service is checked to exist. A missing credential shows up later as null from
		// getCredentialsForService.
		Application app = applications.get(applicationId);
		if (app == null) {
			throw new IllegalArgumentException("No application with id '" + applicationId + "'");
		}
		app.mappings.put(serviceMappingId, credentialId);
	}

	public synchronized UserCredential getCredentialsForService(String applicationId, Service service)
			throws GridBrokerException {
		Application app = find(applicationId);
		String credentialId = app.mappings.get(service.getName());
		return credentialId == null ? null : app.credentials.get(credentialId);
	}

	/**
	 * Starts the application's scheduler, chosen by its model, on a thread of its own.
	 * @throws GridBrokerException for a model no scheduler runs
	 */
	public synchronized void startApplication(String applicationId) throws GridBrokerException {
		ApplicationContext app = getApplication(applicationId);
		Scheduler scheduler;
		// Only model 3 has a scheduler, SCSScheduler. MODEL_PLAIN (1) and any other model throw.
		if (app.getModel() == 3) {
			scheduler = new SCSScheduler(applicationId);
		} else {
			throw new GridBrokerException("No scheduler for application model " + app.getModel());
		}
		// Must be set before the thread starts, since the scheduler reads its jobs and services
		// through store.
		scheduler.store = this;
		Thread thread = new Thread(scheduler, "scheduler-" + applicationId);
		// Starting again replaces the entry, so stopApplication then reaches only the newest
		// scheduler.
		schedulers.put(applicationId, scheduler);
		thread.start();
	}

	/** Ends the application's scheduling loop. */
	public synchronized void stopApplication(String applicationId) throws GridBrokerException {
		find(applicationId);
		Scheduler scheduler = schedulers.get(applicationId);
		if (scheduler != null) {
			// Only raises the flag; the loop ends at its next check. Job threads already running
			// carry on.
			scheduler.finished = true;
		}
	}
}
