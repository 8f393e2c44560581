package org.garritra.broker.common;

import java.util.Collection;

import org.garritra.broker.common.security.UserCredential;
import org.garritra.broker.exceptions.GridBrokerException;

/**
 * The store of applications that the parsers and the schedulers work on.
 */
public interface ApplicationManager {

	/** Stores a new application and answers its id. */
	String createApplication(ApplicationContext app) throws GridBrokerException;

	/**
	 * The application stored under the id that createApplication answered.
	 */
	ApplicationContext getApplication(String applicationId) throws GridBrokerException;

	/**
	 * Adds the job to the application of that id.
	 */
	void addJob(String applicationId, Job job) throws GridBrokerException;

	/** The application's services of one service type (1003, 1004). */
	Collection getServices(String applicationId, int serviceType) throws GridBrokerException;

	/** The credential mapped to the service, or null. */
	UserCredential getCredentialsForService(String applicationId, Service service)
			throws GridBrokerException;
}
