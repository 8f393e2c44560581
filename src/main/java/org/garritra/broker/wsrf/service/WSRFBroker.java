/*
 * Exposes the operations of one shared Broker as WSRF service methods. createApplication is the
 * entry point: it builds or parses an ApplicationContext, registers an ApplicationResource for its
 * id in ApplicationResourceHome and returns an endpoint reference that carries that key. The other
 * application-scoped operations first call getResource to find the resource bound to the current
 * request, take its id as the application id, and unwrap any XML payload into domain objects with
 * HelperUtil before calling the Broker. Most failures reach the client as RemoteException.
 */
package org.garritra.broker.wsrf.service;

import java.net.URL;
import java.rmi.RemoteException;
import java.util.Collection;

import org.apache.axis.MessageContext;
import org.apache.axis.message.MessageElement;
import org.apache.axis.message.addressing.EndpointReferenceType;
import org.apache.log4j.Logger;
import org.globus.wsrf.ResourceContext;
import org.globus.wsrf.ResourceKey;
import org.globus.wsrf.container.ServiceHost;
import org.globus.wsrf.utils.AddressingUtils;
import org.garritra.broker.common.ApplicationContext;
import org.garritra.broker.common.Broker;
import org.garritra.broker.common.Job;
import org.garritra.broker.common.JobStatistics;
import org.garritra.broker.common.Service;
import org.garritra.broker.common.security.UserCredential;
import org.garritra.broker.exceptions.GridBrokerException;
import org.garritra.broker.parsers.ApplicationParser;
import org.garritra.broker.parsers.ApplicationParserFactory;
import org.garritra.broker.parsers.CredentialParser;
import org.garritra.broker.parsers.ServiceParser;
import org.garritra.broker.wsrf.stubs.AddCredentialMappingRequest;
import org.garritra.broker.wsrf.stubs.AddRequest;
import org.garritra.broker.wsrf.stubs.CancelApplicationRequest;
import org.garritra.broker.wsrf.stubs.CreateApplicationRequest;
import org.garritra.broker.wsrf.stubs.CreateApplicationResponse;
import org.garritra.broker.wsrf.stubs.EmptyResponse;
import org.garritra.broker.wsrf.stubs.GetJobCountRequest;
import org.garritra.broker.wsrf.stubs.GetJobRequest;
import org.garritra.broker.wsrf.stubs.GetJobResponse;
import org.garritra.broker.wsrf.stubs.GetJobStatisticsRequest;
import org.garritra.broker.wsrf.stubs.GetJobStatisticsResponse;
import org.garritra.broker.wsrf.stubs.GetJobsRequest;
import org.garritra.broker.wsrf.stubs.GetJobsResponse;
import org.garritra.broker.wsrf.stubs.GetServiceRequest;
import org.garritra.broker.wsrf.stubs.GetServiceResponse;
import org.garritra.broker.wsrf.stubs.GetServicesRequest;
import org.garritra.broker.wsrf.stubs.GetServicesResponse;
import org.garritra.broker.wsrf.stubs.JobActionRequest;
import org.garritra.broker.wsrf.stubs.QueryApplicationRequest;
import org.garritra.broker.wsrf.stubs.QueryApplicationResponse;
import org.garritra.broker.wsrf.stubs.RemoveRequest;
import org.garritra.broker.wsrf.stubs.StartApplicationRequest;
import org.garritra.broker.wsrf.stubs.UpdateApplicationRequest;
import org.garritra.broker.wsrf.stubs.UpdateJobRequest;
import org.garritra.broker.wsrf.util.HelperUtil;
import org.oasis.wsrf.faults.BaseFaultType;
import org.w3c.dom.Node;

public class WSRFBroker {
	private final Logger logger = Logger.getLogger(WSRFBroker.class);

	/**
	 * Created once in the constructor; every operation goes through this instance, and the
	 * application id is what separates one application's data from another's.
	 */
	private Broker broker = null;

	/**
	 * If the Broker cannot be built, the GridBrokerException propagates and no service object
	 * exists.
	 */
	public WSRFBroker() throws GridBrokerException {
		broker = new Broker();
	}

	/**
	 * Needs exactly one XML element holding a Job. With zero or several elements nothing is added
	 * and null is returned instead of a job name. Parse and broker failures are logged and
	 * rethrown with the cause kept.
	 */
	public String addJob(AddRequest addRequest) throws RemoteException, BaseFaultType {
		String appId = (String) getResource().getID();
		String jobName = null;

		MessageElement[] elems = addRequest.getInputXml().get_any();
		if (elems != null && elems.length == 1) {
			try {
				Job job = (Job) HelperUtil.parseObject(elems[0]);
				broker.addJob(appId, job);
				jobName = job.getName();
			} catch (Exception e) {
				this.logger.error(e.getMessage(), e);
				throw new RemoteException(e.getMessage(), e);
			}
		}
		return jobName;
	}

	/**
	 * Looks the job up by name first, so an unknown name does nothing and still returns an
	 * EmptyResponse. Only GridBrokerException is wrapped here.
	 */
	public EmptyResponse removeJob(RemoveRequest removeRequest) throws RemoteException, BaseFaultType {
		String jobName = removeRequest.getObjectId();
		String appId = (String) getResource().getID();
		try {
			Job job = broker.getJob(appId, jobName);
			if (job != null)
				broker.removeJob(appId, job);
		} catch (GridBrokerException e) {
			throw new RemoteException(e.getMessage(), e);
		}
		return new EmptyResponse();
	}

	/**
	 * Passes the job name straight to the broker without a lookup, so the broker decides what an
	 * unknown name means. resetJob below follows the same pattern.
	 */
	public EmptyResponse cancelJob(JobActionRequest jobActionRequest) throws RemoteException, BaseFaultType {
		String appId = (String) getResource().getID();
		String jobName = jobActionRequest.getJobId();
		try {
			broker.cancelJob(appId, jobName);
		} catch (Exception e) {
			this.logger.error(e.getMessage(), e);
			throw new RemoteException(e.getMessage(), e);
		}
		return new EmptyResponse();
	}

	public EmptyResponse resetJob(JobActionRequest jobActionRequest) throws RemoteException, BaseFaultType {
		String appId = (String) getResource().getID();
		String jobName = jobActionRequest.getJobId();
		try {
			broker.resetJob(appId, jobName);
		} catch (Exception e) {
			this.logger.error(e.getMessage(), e);
			throw new RemoteException(e.getMessage(), e);
		}
		return new EmptyResponse();
	}

	/**
	 * A null collection from the broker gives an empty response rather than an error. Each job
	 * becomes one message element of the response.
	 */
	public GetJobsResponse getJobs(GetJobsRequest getJobsRequest) throws RemoteException, BaseFaultType {
		GetJobsResponse response = new GetJobsResponse();
		String appId = (String) getResource().getID();
		try {
			Collection jobs = broker.getJobs(appId);
			if (jobs != null)
				HelperUtil.appendMessageElements(response, jobs.toArray());
		} catch (Exception e) {
			throw new RemoteException(e.getMessage(), e);
		}
		return response;
	}

	/**
	 * Both the status and the server name come from the nested status parameter. The broker's
	 * count is returned unchanged.
	 */
	public long getJobCount(GetJobCountRequest getJobCountRequest) throws RemoteException, BaseFaultType {
		String serverName = getJobCountRequest.getStatusParameter().getServerName();
		int status = getJobCountRequest.getStatusParameter().getStatus();
		String appId = (String) getResource().getID();
		try {
			return broker.getJobCount(appId, status, serverName);
		} catch (GridBrokerException e) {
			throw new RemoteException(e.getMessage(), e);
		}
	}

	/**
	 * Uses the same single-element rule as addJob: with zero or several elements the call returns
	 * without updating anything. Because getResource runs inside the try, its RemoteException is
	 * wrapped again here.
	 */
	public EmptyResponse updateJob(UpdateJobRequest updateJobRequest) throws RemoteException, BaseFaultType {
		try {
			String appId = (String) getResource().getID();

			MessageElement[] elems = updateJobRequest.getInputXml().get_any();
			if (elems != null && elems.length == 1) {
				Job job = (Job) HelperUtil.parseObject(elems[0]);
				broker.updateJob(appId, job);
			}
		} catch (Exception e) {
			throw new RemoteException(e.getMessage(), e);
		}
		return new EmptyResponse();
	}

	/**
	 * Returns the fixed string "success" even when the element count is not one and nothing was
	 * stored. The RemoteException built on failure carries only the message, not the cause.
	 */
	public String addCredential(AddRequest addRequest) throws RemoteException, BaseFaultType {
		try {
			String appId = (String) getResource().getID();

			MessageElement[] elems = addRequest.getInputXml().get_any();
			if (elems != null && elems.length == 1) {
				UserCredential cred = (UserCredential) HelperUtil.parseObject(elems[0]);
				broker.addCredential(appId, cred);
			}
			return "success";
		} catch (Exception e) {
			this.logger.error(e.getMessage(), e);
			throw new RemoteException(e.getMessage());
		}
	}

	/**
	 * Returns the added service's name, or null when the request did not hold exactly one element.
	 */
	public String addService(AddRequest addRequest) throws RemoteException, BaseFaultType {
		String name = null;
		try {
			String appId = (String) getResource().getID();
			MessageElement[] elems = addRequest.getInputXml().get_any();
			if (elems != null && elems.length == 1) {
				Service service = (Service) HelperUtil.parseObject(elems[0]);
				broker.addService(appId, service);
				name = service.getName();
			}
		} catch (Exception e) {
			this.logger.error(e.getMessage(), e);
			throw new RemoteException(e.getMessage());
		}
		return name;
	}

	public GetServicesResponse getServices(GetServicesRequest getServicesRequest) throws RemoteException,
			BaseFaultType {
		GetServicesResponse response = new GetServicesResponse();
		String appId = (String) getResource().getID();
		int serviceType = getServicesRequest.getServiceType();
		try {
			// A type of 0, the Java default for an int that was never set, is replaced by 1004
			// before the lookup. Any other value is passed through as given.
			if (serviceType == 0) {
				serviceType = 1004;
			}
			Collection services = broker.getServices(appId, serviceType);
			if (services != null) {
				HelperUtil.appendMessageElements(response, services.toArray());
			}
		} catch (Exception e) {
			throw new RemoteException(e.getMessage(), e);
		}
		return response;
	}

	/**
	 * Steps run in order: obtain the context, register the resource under its id, build the reply
	 * EPR, store the application in the broker, then load credentials, services and work units
	 * from the request. Any exception, including the RemoteExceptions thrown inside, is wrapped in
	 * a new RemoteException.
	 */
	public CreateApplicationResponse createApplication(CreateApplicationRequest createApplicationRequest)
			throws RemoteException, BaseFaultType {
		CreateApplicationResponse response = null;
		System.err.println("createAPPLICATION");
		try {
			ApplicationContext app = null;
			// A supplied context XML takes precedence. Only when it is absent is a fresh context
			// made from the username.
			if (createApplicationRequest.getApplicationContextXml() != null) {
				// load application context
				MessageElement[] elems = createApplicationRequest.getApplicationContextXml().get_any();
				// Anything other than exactly one element is refused, unlike the optional sections
				// parsed later, which are skipped quietly.
				if ((elems == null) || (elems.length != 1)) {
					throw new RemoteException("Can't create application with application context provided");
				}
				app = (ApplicationContext) HelperUtil.parseObject(elems[0]);
			} else {
				// create a new application
				String username = createApplicationRequest.getUsername();

				app = new ApplicationContext(username);
			}

			ResourceContext ctx = ResourceContext.getResourceContext();
			ApplicationResourceHome home = (ApplicationResourceHome) ctx.getResourceHome();

			// The key's value is the application id, so later requests addressed to this EPR
			// resolve back to this id in getResource.
			ResourceKey key = home.create(app.getId());

			this.logger.debug("Create Application [" + key.getValue() + "]");

			URL baseURL = ServiceHost.getBaseURL();

			// The "instance" option is read from the deployed service's configuration through the
			// current Axis message context.
			String instanceService = (String) MessageContext.getCurrentContext().getService()
					.getOption("instance");

			String instanceURI = baseURL.toString();
			// The option is appended as is, with no separator added: a base of "B/" and an option
			// of "X" give "B/X". A null or empty option leaves the base URL unchanged.
			if ((instanceService != null) && (!"".equals(instanceService))) {
				instanceURI = instanceURI + instanceService;
			}

			EndpointReferenceType epr = AddressingUtils.createEndpointReference(instanceURI, key);
			response = new CreateApplicationResponse();

			response.setApplicationEPR(epr);

			// The broker entry is created before any credentials, services or work units are
			// parsed, because those parsers add to the broker under this application id.
			broker.createApplication(app);

			// Each of the three sections is optional. A section that is absent, or that does not
			// hold exactly one element, is skipped without error.
			parseCreds(createApplicationRequest, app);

			parseServices(createApplicationRequest, app);

			// after the services, so that the parser finds the application's information services
			parseApp(createApplicationRequest, app);

			return response;
		} catch (Exception e) {
			throw new RemoteException(e.getMessage(), e);
		}
	}

	/**
	 * Does not consult the request's resource; the whole parsed context is handed to the broker.
	 */
	public EmptyResponse updateApplication(UpdateApplicationRequest updateRequest) throws RemoteException,
			BaseFaultType {
		ApplicationContext app = null;
		try {
			Object obj = HelperUtil.parseObject(updateRequest.get_any());
			if (obj != null) {
				app = (ApplicationContext) obj;
			}
			broker.updateApplication(app);
		} catch (Exception e) {
			throw new RemoteException("Failed to save application context " + e.getMessage(), e);
		}

		return new EmptyResponse();
	}

	/**
	 * Maps cancellation onto the broker's stopApplication for the resource's application id.
	 */
	public EmptyResponse cancelApplication(CancelApplicationRequest cancelRequest) throws RemoteException,
			BaseFaultType {
		String appId = (String) getResource().getID();

		try {
			// The isDebugEnabled check skips building the message string when debug logging is
			// off.
			if (this.logger.isDebugEnabled())
				this.logger.debug("***********Stop Application ['" + appId + "']");
			broker.stopApplication(appId);
		}

		catch (Exception e) {
			this.logger.error(e.getMessage(), e);
			throw new RemoteException(e.getMessage(), e);
		}
		return new EmptyResponse();
	}

	public EmptyResponse startApplication(StartApplicationRequest startRequest) throws RemoteException,
			BaseFaultType {
		String appId = (String) getResource().getID();
		try {
			if (this.logger.isDebugEnabled())
				this.logger.debug("***********Start Application ['" + appId + "']");
			broker.startApplication(appId);
		}

		catch (Exception e) {
			this.logger.error(e.getMessage(), e);
			throw new RemoteException(e.getMessage(), e);
		}
		return new EmptyResponse();
	}

	/**
	 * A non-empty username or application name selects the lookup by those values. For example, an
	 * empty username with the name "sim" still searches by name. Only when both are empty is the
	 * request's own resource id used. A null result leaves the response empty.
	 */
	public QueryApplicationResponse getApplication(QueryApplicationRequest queryRequest) throws RemoteException,
			BaseFaultType {
		QueryApplicationResponse response = new QueryApplicationResponse();

		try {
			ApplicationContext appContext = null;
			String username = queryRequest.getUsername();
			String appName = queryRequest.getApplicationName();
			if (((username != null) && (!"".equals(username)))
					|| ((appName != null) && (!"".equals(appName)))) {
				appContext = broker.getApplication(username, appName);
			} else {
				appContext = broker.getApplication((String) getResource().getID());
			}
			if (appContext != null) {
				HelperUtil.appendMessageElement(response, appContext);
			}
		} catch (Exception e) {
			throw new RemoteException("Can't query application context " + e.getMessage(), e);
		}

		return response;
	}

	/**
	 * Appends whatever the broker returns for that name. Failures from both the lookup and
	 * serialization are wrapped with their cause.
	 */
	public GetJobResponse getJob(GetJobRequest request) throws RemoteException, BaseFaultType {
		String appId = (String) getResource().getID();

		try {
			Job job = broker.getJob(appId, request.getJobName());
			GetJobResponse response = new GetJobResponse();
			HelperUtil.appendMessageElement(response, job);
			return response;
		} catch (Exception e) {
			throw new RemoteException("Can't get a job " + e.getMessage(), e);
		}
	}

	/**
	 * The service is chosen by both its type and its server name within the application.
	 */
	public GetServiceResponse getService(GetServiceRequest request) throws RemoteException, BaseFaultType {
		String appId = (String) getResource().getID();

		try {
			Service service = broker.getService(appId, request.getServiceType(), request.getServerName());
			GetServiceResponse response = new GetServiceResponse();
			HelperUtil.appendMessageElement(response, service);
			return response;
		} catch (Exception e) {
			throw new RemoteException("Can't get a job " + e.getMessage(), e);
		}
	}

	/**
	 * Statistics are scoped to one server name within the application.
	 */
	public GetJobStatisticsResponse getJobStatistics(GetJobStatisticsRequest request) throws RemoteException,
			BaseFaultType {
		String appId = (String) getResource().getID();

		try {
			JobStatistics jobStats = broker.getJobStatistics(appId, request.getServerName());
			GetJobStatisticsResponse response = new GetJobStatisticsResponse();
			HelperUtil.appendMessageElement(response, jobStats);
			return response;
		} catch (Exception e) {
			throw new RemoteException("Can't get a job " + e.getMessage(), e);
		}
	}

	/**
	 * Has no try block, so anything the broker call throws must be a RemoteException, a
	 * BaseFaultType or an unchecked exception, and it reaches the caller unwrapped.
	 */
	public EmptyResponse addCredentialMapping(AddCredentialMappingRequest request) throws RemoteException,
			BaseFaultType {
		String appId = (String) getResource().getID();

		broker.addCredentialMapping(appId, request.getCredentialId(), request.getServiceMappingId());
		return new EmptyResponse();
	}

	/**
	 * Every application-scoped operation calls this first. The RemoteException thrown for a null
	 * resource is caught by the handler below, so callers see "Unable to access resource." for
	 * both a missing and an unreachable resource.
	 */
	protected ApplicationResource getResource() throws RemoteException {
		Object resource = null;
		try {
			resource = ResourceContext.getResourceContext().getResource();
			if (resource == null)
				throw new RemoteException("Unable to find the resource.");
		} catch (Exception e) {
			throw new RemoteException("Unable to access resource.", e);
		}
		return (ApplicationResource) resource;
	}

	/**
	 * ApplicationParserFactory picks the parser from the DOM node. The parser must be given the
	 * application id before parseWorkUnits, because it writes work units into the broker.
	 */
	private void parseApp(CreateApplicationRequest createApplicationRequest, ApplicationContext app)
			throws Exception {
		if (createApplicationRequest.getApplicationXml() != null) {
			MessageElement[] elems = createApplicationRequest.getApplicationXml().get_any();
			if ((elems != null) && (elems.length == 1)) {
				Node appNode = elems[0].getAsDOM();
				System.err.println(" NodeName: " + appNode.getNodeName());
				System.err.println("NodeValue:" + appNode.getNodeValue());
				ApplicationParser parser = ApplicationParserFactory.getParser(appNode);
				parser.setApplicationId(app.getId());
				parser.parseWorkUnits(appNode, broker);
			}
		}
	}

	/**
	 * Credentials are parsed straight into the broker under the new application's id.
	 */
	private void parseCreds(CreateApplicationRequest createApplicationRequest, ApplicationContext app)
			throws Exception {
		if (createApplicationRequest.getCredentialXml() != null) {
			MessageElement[] elems = createApplicationRequest.getCredentialXml().get_any();
			if ((elems != null) && (elems.length == 1)) {
				Node credNode = elems[0].getAsDOM();
				CredentialParser parser = new CredentialParser();
				parser.parseCredentials(app.getId(), credNode, broker);
			}
		}
	}

	/**
	 * Services are stored in the broker under the application id; parseApp relies on them already
	 * being present.
	 */
	private void parseServices(CreateApplicationRequest createApplicationRequest, ApplicationContext app)
			throws Exception {
		if (createApplicationRequest.getServiceXml() != null) {
			MessageElement[] elems = createApplicationRequest.getServiceXml().get_any();
			if ((elems != null) && (elems.length == 1)) {
				Node serviceNode = elems[0].getAsDOM();
				ServiceParser parser = new ServiceParser();
				parser.parseServices(app.getId(), serviceNode, broker);
			}
		}
	}
}
