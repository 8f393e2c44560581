/*
 * Tests the WSRFBroker service in a container that WSRFExample sets up. It covers creating
 * applications from JSDL, credential and service XML or from an ApplicationContext, adding,
 * fetching and cancelling jobs, listing services, and refusing bad requests. Calls after
 * createApplication act on the resource whose key is in ResourceContext, so tests set that key
 * from the returned endpoint reference, and setUp clears it so no test inherits another's key.
 * Objects travel as XML wrapped in AnyContent and are read back with HelperUtil.parseObject.
 */
package org.garritra.broker.wsrf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.rmi.RemoteException;
import java.util.Arrays;

import org.apache.axis.message.MessageElement;
import org.apache.axis.message.addressing.EndpointReferenceType;
import org.garritra.broker.common.ApplicationContext;
import org.garritra.broker.common.Broker;
import org.garritra.broker.common.Job;
import org.garritra.broker.wsrf.service.ApplicationQNames;
import org.garritra.broker.wsrf.service.WSRFBroker;
import org.garritra.broker.wsrf.stubs.AddRequest;
import org.garritra.broker.wsrf.stubs.AnyContent;
import org.garritra.broker.wsrf.stubs.CreateApplicationRequest;
import org.garritra.broker.wsrf.stubs.GetJobRequest;
import org.garritra.broker.wsrf.stubs.GetJobResponse;
import org.garritra.broker.wsrf.stubs.GetJobsRequest;
import org.garritra.broker.wsrf.stubs.GetServicesRequest;
import org.garritra.broker.wsrf.stubs.JobActionRequest;
import org.garritra.broker.wsrf.stubs.QueryApplicationRequest;
import org.garritra.broker.wsrf.stubs.UpdateJobRequest;
import org.garritra.broker.wsrf.util.HelperUtil;
import org.garritra.scs.services.SCSComputeServer;
import org.garritra.examples.WSRFExample;
import org.garritra.stubs.catalog.CatalogServer;
import org.globus.wsrf.ResourceContext;
import org.globus.wsrf.impl.SimpleResourceKey;
import org.junit.Before;
import org.junit.Test;

public class WSRFBrokerTest {

	private WSRFBroker service;

	@Before
	public void setUp() throws Exception {
		WSRFExample.setUpContainer();
		ResourceContext.setCurrentKey(null);
		service = new WSRFBroker();
	}

	private Broker broker() throws Exception {
		// Reads the private broker field by reflection, to check state that the service operations
		// don't return.
		java.lang.reflect.Field f = WSRFBroker.class.getDeclaredField("broker");
		f.setAccessible(true);
		return (Broker) f.get(service);
	}

	/**
	 * Creates the application and makes its key current, so later service calls act on it.
	 */
	private String create(CreateApplicationRequest request) throws Exception {
		EndpointReferenceType epr = service.createApplication(request).getApplicationEPR();
		String key = (String) epr.getProperties().get(ApplicationQNames.RESOURCE_KEY);
		ResourceContext.setCurrentKey(new SimpleResourceKey(ApplicationQNames.RESOURCE_KEY, key));
		return key;
	}

	private static AnyContent xml(Object o) throws Exception {
		// Wraps one object's XML element as the any-content of a request.
		return new AnyContent(new MessageElement[] {HelperUtil.toMessageElement(o)});
	}

	@Test
	public void createApplicationStoresTheThreeDescriptions() throws Exception {
		CreateApplicationRequest request = new CreateApplicationRequest();
		request.setUsername("griduser");
		request.setApplicationXml(WSRFExample.file("examples/parsers/simulation.jsdl"));
		request.setCredentialXml(WSRFExample.file("examples/wsrf/credentials.xml"));
		request.setServiceXml(WSRFExample.file("examples/wsrf/services.xml"));
		// The catalog runs on fixed port 7100 and only while createApplication runs, so replica
		// lookups must happen during creation.
		CatalogServer catalog = new CatalogServer(7100, "examples/parsers/catalog.txt").start();
		EndpointReferenceType epr = service.createApplication(request).getApplicationEPR();
		catalog.close();
		assertEquals("http://localhost:8080/wsrf/services/BrokerService", epr.getAddress().toString());
		String appId = (String) epr.getProperties().get(ApplicationQNames.RESOURCE_KEY);
		ResourceContext.setCurrentKey(new SimpleResourceKey(ApplicationQNames.RESOURCE_KEY, appId));
		GetJobResponse parsed = service.getJob(new GetJobRequest("simulation7"));
		// Sending the fetched job straight back through updateJob must not fail.
		service.updateJob(new UpdateJobRequest(parsed));
		Job job = (Job) HelperUtil.parseObject(parsed.get_any());
		assertEquals("3600.0", job.getRequirements().getProperty("QUEUE_MAX_WALLTIME"));
		assertEquals(Arrays.asList("gsiftp://node1.example.org/data/input.dat",
				"gsiftp://node2.example.org/mirror/input.dat"), job.getVariableValueTable().get("$input"));
		Broker broker = broker();
		assertEquals("griduser", broker.getApplication(appId).getUsername());
		assertEquals(1, broker.getJobs(appId).size());
		// The service file must give one service of kind 1004. The credential mapped to the
		// service named replicas of kind 1003 must belong to griduser.
		assertEquals(1, broker.getServices(appId, 1004).size());
		assertEquals("griduser", broker.getCredentialsForService(appId,
				broker.getService(appId, 1003, "replicas")).getUsername());
	}

	@Test
	public void createApplicationFromContextXmlKeepsItsId() throws Exception {
		ApplicationContext app = new ApplicationContext("u", "climate", "");
		CreateApplicationRequest request = new CreateApplicationRequest();
		request.setApplicationContextXml(xml(app));
		// The application keeps the id its context already had, and a lookup by user u and name
		// climate finds that same id.
		assertEquals(app.getId(), create(request));
		ApplicationContext found = (ApplicationContext) HelperUtil.parseObject(
				service.getApplication(new QueryApplicationRequest("u", "climate")).get_any());
		assertEquals(app.getId(), found.getId());
	}

	@Test
	public void jobAddedComesBackAndComputeServersAreListed() throws Exception {
		CreateApplicationRequest request = new CreateApplicationRequest();
		request.setUsername("u");
		create(request);
		Job job = new Job();
		job.setName("j");
		// A status set before adding, here 705, must survive the round trip. cancelJob then
		// changes it to STATUS_CANCELLED.
		job.updateStatus(705);
		assertEquals("j", service.addJob(new AddRequest(xml(job))));
		Job back = (Job) HelperUtil.parseObject(service.getJob(new GetJobRequest("j")).get_any());
		assertEquals(705, back.getStatus());
		service.cancelJob(new JobActionRequest("j"));
		back = (Job) HelperUtil.parseObject(service.getJob(new GetJobRequest("j")).get_any());
		assertEquals(Job.STATUS_CANCELLED, back.getStatus());
		// The added SCS compute server comes back from getServices, with the factory URL as its
		// hostname.
		service.addService(new AddRequest(xml(new SCSComputeServer("http://scs.example/factory"))));
		SCSComputeServer server = (SCSComputeServer) HelperUtil.parseObject(
				service.getServices(new GetServicesRequest(0)).get_any());
		assertEquals("http://scs.example/factory", server.getHostname());
	}

	@Test
	public void operationWithNoCurrentResourceIsRefused() throws Exception {
		try {
			// setUp cleared the current key, so no resource is current and the call is refused
			// with a message mentioning the resource.
			service.getJobs(new GetJobsRequest());
			fail("no exception");
		} catch (RemoteException e) {
			assertTrue(e.getMessage().contains("resource"));
		}
	}

	@Test
	public void unknownApplicationRootIsRefusedAndStoresNoJob() throws Exception {
		CreateApplicationRequest request = new CreateApplicationRequest();
		request.setUsername("u");
		// A ServiceDescription document given as the application XML is refused with an error
		// naming that root.
		request.setApplicationXml(WSRFExample.file("examples/wsrf/services.xml"));
		try {
			service.createApplication(request);
			fail("no exception");
		} catch (RemoteException e) {
			assertTrue(e.getMessage().contains("ServiceDescription"));
		}
		// The application for user u with an empty name is still recorded, but it holds no job.
		ApplicationContext app = broker().getApplication("u", "");
		assertEquals(0, broker().getJobs(app.getId()).size());
	}
}
