/*
 * Drives WSRFBroker outside a container: setUpContainer installs the resource home and the current
 * Axis message context, and use makes an application's key current. The broker's operations that
 * name no application act on that current key, as the final call with a null key shows. main
 * creates an application from files, exercises the job, service and credential operations, then
 * creates an SCS application and polls until its job is done. Requests carry XML as AnyContent,
 * built by file from a document or by xml from MessageElements.
 */
package org.garritra.examples;

import java.io.File;
import java.rmi.RemoteException;

import javax.xml.parsers.DocumentBuilderFactory;

import localhost.globus.SCSFactoryService.SCSFactoryServer;

import org.apache.axis.MessageContext;
import org.apache.axis.configuration.SimpleProvider;
import org.apache.axis.handlers.soap.SOAPService;
import org.apache.axis.message.MessageElement;
import org.apache.axis.message.addressing.EndpointReferenceType;
import org.apache.axis.server.AxisServer;
import org.garritra.broker.common.Job;
import org.garritra.broker.common.security.UserCredential;
import org.garritra.broker.wsrf.service.ApplicationQNames;
import org.garritra.broker.wsrf.service.ApplicationResource;
import org.garritra.broker.wsrf.service.ApplicationResourceHome;
import org.garritra.broker.wsrf.service.WSRFBroker;
import org.garritra.broker.wsrf.stubs.*;
import org.garritra.broker.wsrf.util.HelperUtil;
import org.garritra.scs.common.SCSApplicationContext;
import org.garritra.scs.services.SCSComputeServer;
import org.garritra.stubs.catalog.CatalogServer;
import org.globus.wsrf.ResourceContext;
import org.globus.wsrf.impl.SimpleResourceKey;

/**
 * Plays the WSRF container's part for WSRFBroker: configures the resource home and
 * the current message context, then calls the service's operations and prints their
 * answers. Run from the repository root.
 */
public class WSRFExample {

	/**
	 * Parsing is namespace-aware so the root element keeps its namespace; a missing or malformed
	 * file throws.
	 */
	public static AnyContent file(String path) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		return xml(new MessageElement(f.newDocumentBuilder().parse(new File(path)).getDocumentElement()));
	}

	/**
	 * Being varargs, a call with no elements gives an AnyContent with none.
	 */
	static AnyContent xml(MessageElement... elements) {
		return new AnyContent(elements);
	}

	static void print(String operation, AnyContent answer) throws Exception {
		System.out.println(operation + ":");
		for (MessageElement e : answer.get_any()) {
			// Each newline and the whitespace around it become one space, so "<a>\n  <b/>\n</a>"
			// prints as "<a> <b/> </a>" on one line.
			System.out.println("  " + e.getAsString().replaceAll("\\s*\n\\s*", " "));
		}
	}

	/** Makes the application of the EPR's key the current request's. */
	static void use(EndpointReferenceType epr) {
		// The key's value is read from the EPR's properties under the same QName that names it.
		ResourceContext.setCurrentKey(new SimpleResourceKey(ApplicationQNames.RESOURCE_KEY,
				epr.getProperties().get(ApplicationQNames.RESOURCE_KEY)));
	}

	/** Plays the container's part: the resource home and the current message context. */
	public static void setUpContainer() throws Exception {
		ApplicationResourceHome home = new ApplicationResourceHome();
		home.setResourceClass(ApplicationResource.class);
		// The home must know the resource class and key name before ResourceContext is given it.
		home.setResourceKeyName(ApplicationQNames.RESOURCE_KEY);
		ResourceContext.setResourceHome(home);
		SOAPService service = new SOAPService();
		service.setOption("instance", "BrokerService");
		final MessageContext context = new MessageContext(new AxisServer(new SimpleProvider()));
		context.setService(service);
		// The instance initializer runs during construction and sets the current message context;
		// the server object itself is discarded.
		new AxisServer(new SimpleProvider()) {
			{
				setCurrentMessageContext(context);
			}
		};
	}

	public static void main(String[] args) throws Exception {
		setUpContainer();

		// the replica catalog that examples/wsrf/services.xml names
		CatalogServer catalog = new CatalogServer(7100, "examples/parsers/catalog.txt").start();
		WSRFBroker broker = new WSRFBroker();
		CreateApplicationRequest create = new CreateApplicationRequest();
		create.setUsername("griduser");
		create.setApplicationXml(file("examples/parsers/simulation.jsdl"));
		create.setCredentialXml(file("examples/wsrf/credentials.xml"));
		create.setServiceXml(file("examples/wsrf/services.xml"));
		// The EPR carries the new application's key, which use then makes current.
		EndpointReferenceType epr = broker.createApplication(create).getApplicationEPR();
		System.out.println("createApplication: " + epr);
		use(epr);

		Job job = new Job();
		job.setName("extra");
		System.out.println("addJob: " + broker.addJob(new AddRequest(xml(HelperUtil.toMessageElement(job)))));
		GetJobResponse parsed = broker.getJob(new GetJobRequest("simulation7"));
		print("getJob simulation7", parsed);
		// The answer of getJob is reused as the body of both updateJob and the following addJob.
		broker.updateJob(new UpdateJobRequest(parsed));
		System.out.println("updateJob simulation7, then addJob of it: " + broker.addJob(new AddRequest(parsed)));
		broker.resetJob(new JobActionRequest("extra"));
		broker.removeJob(new RemoveRequest("extra"));
		print("getJobs", broker.getJobs(new GetJobsRequest()));
		// Job.STATUS_NEW is 700, matching the printed label.
		System.out.println("getJobCount 700: " + broker.getJobCount(new GetJobCountRequest(new StatusParameter(Job.STATUS_NEW, ""))));
		print("getJobStatistics", broker.getJobStatistics(new GetJobStatisticsRequest("")));
		print("getServices 0", broker.getServices(new GetServicesRequest(0)));
		// 1003 is the information-service type, so this looks up the information service named
		// replicas.
		print("getService replicas", broker.getService(new GetServiceRequest(1003, "replicas")));
		System.out.println("addCredential: " + broker.addCredential(
				new AddRequest(xml(HelperUtil.toMessageElement(new UserCredential("cred2", "other", "pw"))))));
		broker.addCredentialMapping(new AddCredentialMappingRequest("cred2", "replicas"));
		print("getApplication griduser", broker.getApplication(new QueryApplicationRequest("griduser", "")));

		// an SCS application, created from its context's XML, run on the SCS stand-in
		String factory = "http://localhost:8080/wsrf/services/SCSFactoryService";
		SCSFactoryServer.start(factory);
		CreateApplicationRequest scs = new CreateApplicationRequest();
		scs.setApplicationContextXml(xml(HelperUtil.toMessageElement(new SCSApplicationContext("observer"))));
		// From here on, calls act on the SCS application, not the first one.
		use(broker.createApplication(scs).getApplicationEPR());
		broker.addService(new AddRequest(xml(HelperUtil.toMessageElement(new SCSComputeServer(factory)))));
		broker.addJob(new AddRequest(xml(HelperUtil.toMessageElement(
				SCSExample.job("observe", 1205, "sensor=weather-station-1;property=temperature")))));
		broker.startApplication(new StartApplicationRequest());
		// Polls every half second until one job reaches status 701, which the scheduler counts as
		// done; there is no time limit.
		while (broker.getJobCount(new GetJobCountRequest(new StatusParameter(701, ""))) < 1) {
			Thread.sleep(500);
		}
		broker.cancelApplication(new CancelApplicationRequest());
		print("getJobs of the SCS application", broker.getJobs(new GetJobsRequest()));

		catalog.close();
		// With no current key, the next call throws RemoteException, which is caught and printed.
		ResourceContext.setCurrentKey(null);
		try {
			broker.getJobs(new GetJobsRequest());
		} catch (RemoteException e) {
			System.out.println("with no current resource: RemoteException " + e.getMessage());
		}
	}
}
