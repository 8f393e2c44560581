package org.garritra.examples;

import java.io.File;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Date;

import localhost.globus.SCSFactoryService.SCSFactoryServer;

import org.garritra.broker.common.Broker;
import org.garritra.broker.common.Job;
import org.garritra.broker.jobdescription.Task;
import org.garritra.broker.jobdescription.commands.scs.GetObsrvCommand;
import org.garritra.scs.common.SCSApplicationContext;
import org.garritra.scs.common.SCSJob;
import org.garritra.scs.services.SCSComputeServer;

/**
 * Runs an SCS application of two jobs, one observation (1205) and observations over
 * a few seconds (1208), against the in-process SCS stand-in, and prints each job's
 * status and result files once both are done (701). The 1208 job listens half a minute
 * past its duration.
 */
public class SCSExample {

	/**
	 * One SCS job whose task is a single GetObsrvCommand. WSRFExample builds its job with this
	 * too.
	 */
	static SCSJob job(String name, int type, String payload) {
		SCSJob job = new SCSJob();
		job.setName(name);
		Task task = new Task();
		task.addCommand(new GetObsrvCommand(type, payload));
		job.setTask(task);
		return job;
	}

	public static void main(String[] args) throws Exception {
		String factory = "http://localhost:8080/wsrf/services/SCSFactoryService";
		SCSFactoryServer.start(factory);
		Broker broker = new Broker();
		String appId = broker.createApplication(new SCSApplicationContext("observer"));
		broker.addService(appId, new SCSComputeServer(factory));

		DateFormat format = DateFormat.getDateTimeInstance();
		long now = System.currentTimeMillis();
		broker.addJob(appId, job("single", 1205, "sensor=weather-station-1;property=temperature"));
		// Both times use the default locale's date-time format. They lie 3000 ms apart, e.g. begin
		// 12:00:00, end 12:00:03.
		broker.addJob(appId, job("series", 1208, "sensor=weather-station-1;property=humidity;durationBeginTime="
				+ format.format(new Date(now)) + ";durationEndTime=" + format.format(new Date(now + 3000))));

		broker.startApplication(appId);
		// Polls once a second over the whole application (empty server name). It waits until both
		// jobs reach 701, and keeps waiting if either never does.
		while (broker.getJobStatistics(appId, "").getCount(701) < 2) {
			Thread.sleep(1000);
		}
		for (Object o : broker.getJobs(appId)) {
			Job job = (Job) o;
			String[] files = new File(job.getLocalWorkingDirectory()).list();
			Arrays.sort(files);
			System.out.println(job.getName() + ": status " + job.getStatus() + ", files in "
					+ job.getLocalWorkingDirectory() + ": " + Arrays.toString(files));
		}
	}
}
