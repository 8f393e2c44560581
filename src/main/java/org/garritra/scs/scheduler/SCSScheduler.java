/*
 * Runs the SCS scheduling loop. Until the inherited finished flag is set, each pass pairs the next
 * ready SCS job with the first candidate server for it and saves that mapping. A pass ends as soon
 * as there is no job, no server or a failed save, and the statistics are then updated.
 * statusChanged hands each job event to the base scheduler and, at status 701, saves the job's
 * application through the inherited store. Exceptions in either method are logged, not thrown.
 */
package org.garritra.scs.scheduler;

import java.util.List;

import org.apache.log4j.Logger;
import org.garritra.broker.common.ComputeServer;
import org.garritra.broker.common.Job;
import org.garritra.broker.common.Scheduler;
import org.garritra.broker.exceptions.GridBrokerException;
import org.garritra.scs.common.SCSJob;

public class SCSScheduler extends Scheduler
{
  private final Logger logger = Logger.getLogger(SCSScheduler.class);
  
  public SCSScheduler(String applicationID) throws GridBrokerException
  {
    super(applicationID);
  }

  
  public void schedule()
  {	  
    boolean success = false;
    
    System.err.println(" IN SCS SCheduler");
    
    try
    {
      while(!finished)
      {
    	SCSJob jnext  = getNextReadySCSJob();
        ComputeServer csnext = getNextReadyServer(jnext);
    	
    	// map ready jobs to servers until either runs out or a mapping fails
    	while (jnext != null && csnext != null){
    		   System.err.println("GOT JOB " + jnext.getName() + " AND SERVER " + csnext.getHostname());
    		   success=false;
    		   // A false result ends only this pass; the outer loop calls updateStats and then
    		   // asks for a job and server again.
    		   success = saveJobMapping( jnext, csnext );
    		   
    		   if(success){
    			   		jnext  = getNextReadySCSJob();
    			   		csnext = getNextReadyServer(jnext);
    		   }
    		   else{
            		   jnext  = null;
            		   csnext = null;
        	   }
      	}
       
        updateStats();
      }
      updateStats();
      logger.debug("Out of SCS Scheduling Loop: finished=" + finished);
    }
    catch (Exception e)
    {
		logger.error("Exception in SCSScheduler...",e);
    }
  } //end method
  
  
  /**
   * Takes the first entry of the base scheduler's candidate list, so list order decides the
   * server. A null job or an empty list gives null, which ends the pass.
   */
  private ComputeServer getNextReadyServer(SCSJob job) throws GridBrokerException
	{
		ComputeServer cs = null;
		if (job != null) {
			List servers = super.getCandidateSCSServers(job);
			if (servers != null && servers.size() > 0) {
			    cs = (ComputeServer) servers.get(0);
			}
		}
    	return cs;
	}	  

  public void statusChanged(Job job)
  {
  	System.err.println(" IN SCSScheduler STATUS CHANGED");
  	try
  	{
  		super.statusChanged(job);
  		// 701: job done
  		if (job.getStatus() == 701)
  		{
  			System.err.println("JOB IS DONE!");
  			store.saveApplication(job.getApplication());
  		}
  	}
  	catch (Exception e)
  	{
  	    logger.warn("Error in Scheduler's statusChanged eventhandler:", e);
  	}
  }
}
