package org.garritra.scs.services;

import org.apache.log4j.Logger;
import org.garritra.broker.common.ComputeServer;
import org.garritra.broker.common.Job;
import org.garritra.broker.common.security.UserCredential;
import org.garritra.scs.common.SCSJob;

public class SCSComputeServer extends ComputeServer
{
	private final transient Logger logger = Logger.getLogger(SCSComputeServer.class);

	/**
	 * Private no-argument constructor; the hostname is left null.
	 */
	private SCSComputeServer()
	{
		this(null);
	}

	public SCSComputeServer(String hostname)
	{
		super(hostname);
	}

	/**
	 * No discovery is done; this always reports success.
	 */
	protected boolean discoverProperties(UserCredential uc)
	{
		return true;
	}
    	
	/**
	 * Calls typed as plain Job always get status 0.
	 */
	public int queryJobStatus(Job job) throws Exception
	{
		return 0;
	}
	
	public int queryJobStatus(SCSJob job) throws Exception
	{
		// fixed status, the SCS service is not queried
		return 709;
	}

	/**
	 * Returns the middleware type id used for all SCS servers.
	 * @see org.garritra.broker.common.ComputeServer#getMiddlewareType()
	 */
	public int getMiddlewareType()
	{
		return 816;
	}


  
}
