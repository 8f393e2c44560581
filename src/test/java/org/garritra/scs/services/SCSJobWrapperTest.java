package org.garritra.scs.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.text.DateFormat;
import java.util.Date;

import localhost.globus.SCSFactoryService.SCSFactoryServer;

import org.garritra.broker.common.ApplicationContext;
import org.garritra.broker.common.Broker;
import org.garritra.broker.common.Job;
import org.garritra.broker.jobdescription.Task;
import org.garritra.broker.jobdescription.commands.scs.GetObsrvCommand;
import org.garritra.scs.common.SCSApplicationContext;
import org.garritra.scs.common.SCSJob;
import org.garritra.scs.xmlBuilder.XmlBuild;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SCSJobWrapperTest {

	private static final String FACTORY = "http://localhost:8080/wsrf/services/SCSFactoryService";

	@Rule
	public TemporaryFolder work = new TemporaryFolder();

	/**
	 * The broker's threads increment this while the test thread polls it, so volatile keeps the
	 * new count visible to the polling loop.
	 */
	private volatile int saved;

	private final Broker broker = new Broker() {
		public synchronized void saveApplication(ApplicationContext app) throws org.garritra.broker.exceptions.GridBrokerException {
			saved++;
			super.saveApplication(app);
		}
	};

	private String appId;

	@Before
	public void setUp() throws Exception {
		System.setProperty(Job.WORK_DIR_PROPERTY, work.getRoot().getPath());
		// The factory set in SCSFactoryServer is static, so the address stays registered across
		// tests; any other address, such as the port-1 one used below, is treated as unreachable.
		SCSFactoryServer.start(FACTORY);
		appId = broker.createApplication(new SCSApplicationContext("tester"));
	}

	private SCSJob addJob(String name, int type, String payload) throws Exception {
		SCSJob job = new SCSJob();
		job.setName(name);
		job.setTask(new Task());
		job.getTask().addCommand(new GetObsrvCommand(type, payload));
		broker.addJob(appId, job);
		return job;
	}

	private static String times(long from, long to) {
		DateFormat format = DateFormat.getDateTimeInstance();
		return "durationBeginTime=" + format.format(new Date(from)) + ";durationEndTime=" + format.format(new Date(to));
	}

	private static String[] files(Job job) {
		String[] files = new File(job.getLocalWorkingDirectory()).list();
		// File.list gives null when the directory does not exist, which is counted here as no
		// files.
		return files == null ? new String[0] : files;
	}

	@Test
	public void observationJobsRunAtOnceEachEndDoneWithItsOwnResultFile() throws Exception {
		SCSJob[] jobs = {addJob("temperature", 1205, "sensor=s1;property=temperature"),
				addJob("humidity", 1205, "sensor=s1;property=humidity")};
		broker.addService(appId, new SCSComputeServer(FACTORY));
		broker.startApplication(appId);
		// Polls for at most 50 × 100 ms = 5 s, until both saves have happened and two jobs report
		// status 701.
		for (int i = 0; i < 50 && (saved < 2 || broker.getJobStatistics(appId, "").getCount(701) < 2); i++) {
			Thread.sleep(100);
		}
		for (SCSJob job : jobs) {
			assertEquals(701, job.getStatus());
			assertEquals(1, files(job).length);
			assertTrue(new String(Files.readAllBytes(new File(job.getLocalWorkingDirectory(), files(job)[0]).toPath()))
					.contains("<property>" + job.getName() + "</property>"));
		}
		assertEquals(2, saved);
	}

	@Test
	public void observationsOverADurationWriteEachNotification() throws Exception {
		long now = System.currentTimeMillis();
		final SCSJob job = addJob("series", 1208, "sensor=s1;" + times(now, now + 2000));
		job.setServer(new SCSComputeServer(FACTORY));
		final SCSJobWrapper wrapper = new SCSJobWrapper();
		Thread runner = new Thread(() -> wrapper.run(job));
		runner.start();
		// After 3.5 s the 2 s duration is over, yet the job is still expected at 707; the wrapper
		// only finishes once it is interrupted.
		Thread.sleep(3500);
		assertEquals(707, job.getStatus());
		runner.interrupt();
		runner.join(5000);
		// Interrupting the runner is what moves the job to 701, and join waits up to 5 s for that
		// to happen.
		assertEquals(701, job.getStatus());
		String[] files = files(job);
		assertTrue(files.length >= 2);
		for (String f : files) {
			assertTrue(new String(Files.readAllBytes(new File(job.getLocalWorkingDirectory(), f).toPath()))
					.contains("Observation"));
		}
	}

	@Test
	public void durationIsTheTimeBetweenBeginAndEnd() throws Exception {
		XmlBuild build = new XmlBuild();
		build.getObservation(times(0, 300000));
		assertEquals(300000, SCSJobWrapper.discoverDurationTime(build.getGetobsrvHolder()));
		// With no durationEndTime given, the duration is expected to be 0.
		build.getObservation("durationBeginTime=" + DateFormat.getDateTimeInstance().format(new Date()));
		assertEquals(0, SCSJobWrapper.discoverDurationTime(build.getGetobsrvHolder()));
	}

	@Test
	public void unreachableServerLeavesTheJobMappedUntilStopped() throws Exception {
		SCSJob job = addJob("lost", 1205, "sensor=s1");
		broker.addService(appId, new SCSComputeServer("http://localhost:1/wsrf/services/SCSFactoryService"));
		broker.startApplication(appId);
		// The job gets 1.5 s to try the unreachable factory; after the stop it must still be
		// mapped and must have written no result file.
		Thread.sleep(1500);
		broker.stopApplication(appId);
		assertEquals(Job.STATUS_MAPPED, job.getStatus());
		assertEquals(0, files(job).length);
	}
}
