package org.garritra.broker.common;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.garritra.broker.jobdescription.GridfileVariable;
import org.garritra.broker.jobdescription.JobRequirement;
import org.garritra.broker.jobdescription.Task;

/**
 * A unit of work of an application: its task, requirements and gridfile variables,
 * and where and how far it has run.
 */
public class Job implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Status of a job that no server has taken yet. */
	public static final int STATUS_NEW = 700;

	/** Status of a job mapped to a server. */
	public static final int STATUS_MAPPED = 702;

	/** Status of a cancelled job, which no scheduler takes again. */
	public static final int STATUS_CANCELLED = 703;

	/** Folder under which each application and job gets a working directory of its own. */
	public static final String WORK_DIR_PROPERTY = "garritra.broker.workdir";

	private String name;

	/**
	 * Starts in 700, the status getNextReadySCSJob picks up.
	 */
	private int status = STATUS_NEW;

	private JobRequirement requirements;

	private Task task;

	private List<GridfileVariable> variables = new ArrayList<GridfileVariable>();

	private ApplicationContext application;

	private ComputeServer server;

	private String handle;

	/** The scheduler that hears this job's status changes. */
	private transient Scheduler scheduler;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getStatus() {
		return status;
	}

	/** Sets the status and tells the job's scheduler, if it has one. */
	public void updateStatus(int status) {
		// The status is set before the call, so statusChanged sees the new value.
		this.status = status;
		if (scheduler != null) {
			scheduler.statusChanged(this);
		}
	}

	public void setScheduler(Scheduler scheduler) {
		this.scheduler = scheduler;
	}

	public JobRequirement getRequirements() {
		return requirements;
	}

	public void setRequirements(JobRequirement requirements) {
		this.requirements = requirements;
	}

	public Task getTask() {
		return task;
	}

	public void setTask(Task task) {
		this.task = task;
	}

	public void addVariable(GridfileVariable variable) {
		variables.add(variable);
	}

	/**
	 * Each gridfile variable's name with the values it may take, in the order added.
	 */
	public Map<String, List<String>> getVariableValueTable() {
		// Keeps names in first-appearance order and collects repeats, e.g. a=1, b=2, a=3 gives
		// {a=[1, 3], b=[2]}.
		Map<String, List<String>> table = new LinkedHashMap<String, List<String>>();
		for (GridfileVariable v : variables) {
			List<String> values = table.get(v.getName());
			if (values == null) {
				values = new ArrayList<String>();
				table.put(v.getName(), values);
			}
			values.add(v.getValue());
		}
		return table;
	}

	public ApplicationContext getApplication() {
		return application;
	}

	public void setApplication(ApplicationContext application) {
		this.application = application;
	}

	public ComputeServer getServer() {
		return server;
	}

	public void setServer(ComputeServer server) {
		this.server = server;
	}

	public void setHandle(String handle) {
		this.handle = handle;
	}

	/**
	 * The job's own folder on this machine: the work folder (the system property
	 * garritra.broker.workdir, else the temporary folder), then the application id,
	 * then the job name.
	 */
	public String getLocalWorkingDirectory() {
		// With the property unset, tmpdir /tmp, application id abc and name single, this gives
		// /tmp/garritra-broker/abc/single. A job without an application uses "noapp". The name
		// must be set, since File rejects a null child.
		String base = System.getProperty(WORK_DIR_PROPERTY,
				new File(System.getProperty("java.io.tmpdir"), "garritra-broker").getPath());
		String appId = application == null ? "noapp" : application.getId();
		return new File(new File(base, appId), name).getPath();
	}

	public String toString() {
		return "Job[" + name + ", status=" + status + ", server=" + (server == null ? null : server.getName())
				+ ", requirements=" + requirements + ", " + task + ", variables=" + getVariableValueTable() + "]";
	}
}
