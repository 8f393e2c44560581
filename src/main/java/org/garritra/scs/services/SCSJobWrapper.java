/*
 * Runs an SCSJob's observation commands against a sensor collection service. execute has the job's
 * working directory made, then builds a request from each command's payload and passes it to one
 * of two runners. runGetObservation makes one request and writes the answer to a file.
 * runGetObservationDuration subscribes this wrapper as a notification consumer, starts the request
 * and waits out the requested period while deliver writes each notification to its own file. The
 * job field set by execute is shared by deliver and both runners, and nextFileTime keeps their
 * file names apart.
 */
package org.garritra.scs.services;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import localhost.globus.SCSFactoryService.CreateResource;
import localhost.globus.SCSFactoryService.CreateResourceResponse;
import localhost.globus.SCSFactoryService.SCSFactoryPortType;
import localhost.globus.SCSFactoryService.service.SCSFactoryServiceAddressingLocator;
import localhost.globus.SensorCollectionService_instance.ObservationElement;
import localhost.globus.SensorCollectionService_instance.SensorCollectionServicePortType;
import localhost.globus.SensorCollectionService_instance.service.SensorCollectionServiceAddressingLocator;

import org.apache.axis.message.addressing.Address;
import org.apache.axis.message.addressing.EndpointReferenceType;
import org.apache.axis.utils.XMLUtils;
import org.apache.log4j.Logger;
import org.globus.wsrf.NotificationConsumerManager;
import org.globus.wsrf.NotifyCallback;
import org.globus.wsrf.core.notification.ResourcePropertyValueChangeNotificationElementType;
import org.garritra.broker.common.Job;
import org.garritra.broker.common.JobWrapper;
import org.garritra.broker.exceptions.GridBrokerException;
import org.garritra.broker.exceptions.JobCommitException;
import org.garritra.broker.jobdescription.Task;
import org.garritra.broker.jobdescription.TaskCommand;
import org.garritra.broker.jobdescription.commands.scs.GetObsrvCommand;
import org.garritra.broker.util.dispatchers.DispatchUtil;
import org.garritra.scs.common.SCSJob;
import org.garritra.scs.xmlBuilder.GetObservationHolder;
import org.garritra.scs.xmlBuilder.XmlBuild;
import org.oasis.wsn.NotificationProducer;
import org.oasis.wsn.Subscribe;
import org.oasis.wsn.TopicExpressionType;
import org.oasis.wsn.WSBaseNotificationServiceAddressingLocator;
import org.oasis.wsrf.lifetime.Destroy;
import org.oasis.wsrf.properties.ResourcePropertyValueChangeNotificationType;
import org.selmeren.service.globus.scs.impl.SensorCollectionServiceQnames;
import org.w3c.dom.Element;

public class SCSJobWrapper extends JobWrapper implements NotifyCallback
{
    private final Logger logger = Logger.getLogger(SCSJobWrapper.class);


    /**
     * The job this wrapper runs, set by execute. deliver and both result writers read the
     * working directory from it and update its status.
     */
    private SCSJob job=null;

    /** The last time nextFileTime() gave. */
    private long lastFileTime=0;

    /**
     * The current millisecond, or one past the last time given when that is not later, so that
     * no result file of this wrapper is written over another.
     */
    private synchronized long nextFileTime()
    {
        // Example: if the clock reads 1000 and the last value was 1000, the result is 1001; if the
        // clock reads 1005, it is 1005. The method is synchronized so that two callers, such as a
        // runner and deliver, cannot both read the same last value.
        lastFileTime=Math.max(System.currentTimeMillis(), lastFileTime+1);
        return lastFileTime;
    }


    	/**
    	 * Calls typed as plain Job, as the broker's JobWrapper makes them, run the SCSJob
    	 * overload.
    	 */
    	protected void execute(Job job)  throws Exception
    	{
    		execute((SCSJob) job);
    	}


    	/**
    	 * Runs the job's SCS observation commands against the service
    	 * at the hostname of job.getServer().
    	 * @see org.garritra.broker.common.JobWrapper#execute(org.garritra.broker.common.Job)
    	 */
    	protected void execute(SCSJob job) throws Exception
    	{    		
    		// This field must be set before any runner starts, since the runners and deliver read
    		// the working directory from it rather than from a parameter.
    		this.job = job;
    		System.err.println("in SCSJobWrapper execute");
    		
    		// The directory is made before any command runs. If stageIn throws, it leaves execute
    		// and no command runs.
    		stageIn(job);    		
    		
     		// The cast assumes the job's server is an SCSComputeServer; any other server type
     		// throws ClassCastException out of execute.
     		SCSComputeServer cs = (SCSComputeServer)job.getServer();
    		
    		// get the server and it's URI
    		String url=cs.getHostname();
    		
    		Task task = job.getTask();
    		List commands = task.getCommands();

    		// Commands run one after another in list order, and types other than 1205 and 1208 are
    		// passed over. Both runners catch their own exceptions, so a failed command does not
    		// stop the ones after it.
    		for (int i=0; i<commands.size(); i++) 
    		{
    			TaskCommand tc = (TaskCommand)commands.get(i);
    			int commandType = tc.getType();
    			System.err.println("CommandType: " + commandType);
    			
    			if ( commandType == 1205)
    			{
    				// The command is cast to GetObsrvCommand on its type alone. The handle is set
    				// after the runner returns, whether or not the run succeeded.
    				GetObsrvCommand obsrvCmd = (GetObsrvCommand) tc;
    				String payload = obsrvCmd.getPayload();    				
                    System.err.println("PAYLOAD: " + payload);
                    XmlBuild build = new XmlBuild();
                    runGetObservation(build.getObservation(payload),url);
                    job.setHandle("SOMEHANDLE");

    			}
    			else if ( commandType == 1208)
    			{
    				GetObsrvCommand obsrvCmd = (GetObsrvCommand) tc;
    				String payload = obsrvCmd.getPayload(); 
    				System.err.println("DURATION PAYLOAD: " + payload);
                    XmlBuild build = new XmlBuild();
                    // The duration is read from the same builder, after getObservation has parsed
                    // this payload.
                    Element request = build.getObservation(payload);
                    long duration = discoverDurationTime(build.getGetobsrvHolder());
                    runGetObservationDuration(request,duration,url);
    			}

    		}
    	}
    	
    	/**
    	 * Parses both times and returns the end minus the begin in milliseconds. If either time is
    	 * null or fails to parse, the result is 0 and the parse error is printed. An end before
    	 * the begin gives a negative value. Example: a begin of 10:00:00 and an end of 10:05:00 on
    	 * the same day give 300000.
    	 */
    	protected static long discoverDurationTime(GetObservationHolder holder)
    	{
    		long beginTime = 0;
    		long endTime = 0;
    		long duration = 0;
    		
    		// This is the default locale's medium date-time style, so the payload times must be
    		// written in that style to parse.
    		DateFormat format = SimpleDateFormat.getDateTimeInstance();
    		
    		if (holder.getDurationBeginTime() != null && holder.getDurationEndTime() != null)
    		{
    			try {
					Date date = format.parse(holder.getDurationBeginTime());
					beginTime = date.getTime();
					date = format.parse(holder.getDurationEndTime());
					endTime = date.getTime();
					
					duration = endTime - beginTime;
				} catch (Exception e) {
					System.err.println("parseExcpetion: " + e.getMessage());
					e.printStackTrace();
				}
				
    			
    		}
    		return duration;
    	}
    	
    	
    	/**
    	 * Creates a new service instance from the factory and sends one request. The result goes
    	 * to an XML file in the working directory named by nextFileTime(). The instance is then
    	 * destroyed (even when the request failed) and the job set to 701. Any failure is only
    	 * logged, and the status is then left unchanged.
    	 */
    	protected void runGetObservation (Element request, String serviceURI)
    	{
    		
    		SensorCollectionServiceAddressingLocator instanceLocator = new SensorCollectionServiceAddressingLocator();
    		SCSFactoryServiceAddressingLocator factoryLocator = new SCSFactoryServiceAddressingLocator();
  
    		try {
    		    
    			EndpointReferenceType factoryEPR = new EndpointReferenceType();
    			factoryEPR.setAddress( new Address(serviceURI));
    			
    			//Lets create factory endpoint
    			SCSFactoryPortType scsFactory =factoryLocator.getSCSFactoryPortTypePort(factoryEPR);
    			
    			//Lets make a Instance for earlier obtained factory--EPR.
    			CreateResourceResponse createResponse = scsFactory.createResource(new CreateResource());
    			// Each call creates its own service instance, and the finally below destroys it
    			// after the single request.
    			EndpointReferenceType instanceEPR = createResponse.getEndpointReference();
    			SensorCollectionServicePortType scs =instanceLocator.getSensorCollectionServicePortTypePort(instanceEPR);
    			try {
    			
					// The result is not used; in this class queryType returns null and leaves the
					// request as it was.
					this.queryType(request);

    				
    				ObservationElement instanceElement = new ObservationElement();
    				instanceElement.setGetObservationMsg(request);
    			
    				Element resultElement =scs.getObservation(instanceElement);
    			
    				System.out.println("result:");
    				System.out.println(XMLUtils.ElementToString(resultElement));

    				//Now Stage out the result here.
                
    				long currentTime = nextFileTime();
    				// Example: with working directory /w and time 1005, the file is /w/1005.xml.
    				String filename = job.getLocalWorkingDirectory() + "/" + Long.toString(currentTime) + ".xml";                                                      
                
    				// A write failure is printed and swallowed, so the job still reaches 701 with
    				// no result file.
    				try {  
                        BufferedWriter out = new BufferedWriter(new FileWriter(filename));  
                        try {
                            out.write(XMLUtils.ElementToString(resultElement));  
                        } finally {
                            out.close();  
                        }
                    } catch (IOException e) {  
                		e.printStackTrace();
                		System.err.println("SCSJobWrapper Error " + e.getMessage());
                    } 

    			} finally {
    				// destroyed whether or not the observation answered
    				scs.destroy(new Destroy());
    			}
    			// Reached only when creation, the request and destroy all succeeded; an exception
    			// in any of them skips this and goes to the log below.
    			job.updateStatus(701);
    			}
    		catch (Exception e) {
    			logger.error("runGetObservation() - failed to connect to SCS host: " + e.getMessage(), e);
    		}
    		
    		
    	}

    	/**
    	 * Unlike runGetObservation, the direct answer of getObservation is discarded here: results
    	 * reach files only through deliver while this thread waits. duration is in milliseconds,
    	 * as discoverDurationTime returns it.
    	 */
    	protected void runGetObservationDuration (Element request,long duration, String serviceURI)
    	{ 
    		System.err.println("ServiceURI: " + serviceURI);
    		System.out.println("Duration REQUEST: " + XMLUtils.ElementToString(request));
    		SensorCollectionServiceAddressingLocator instanceLocator = new SensorCollectionServiceAddressingLocator();
    		SCSFactoryServiceAddressingLocator factoryLocator = new SCSFactoryServiceAddressingLocator();
  
    		try {
    		    
    			EndpointReferenceType factoryEPR = new EndpointReferenceType();
    			factoryEPR.setAddress( new Address(serviceURI));
    			
    			//Lets create factory endpoint
    			SCSFactoryPortType scsFactory =factoryLocator.getSCSFactoryPortTypePort(factoryEPR);
    			
    			//Lets make a Instance for earlier obtained factory--EPR.
    			CreateResourceResponse createResponse = scsFactory.createResource(new CreateResource());
    			EndpointReferenceType instanceEPR = createResponse.getEndpointReference();
    			SensorCollectionServicePortType scs =instanceLocator.getSensorCollectionServicePortTypePort(instanceEPR);
    			
				this.queryType(request);
				
				// subscribe this wrapper to historic observation notifications
				NotificationConsumerManager consumer;
				// Listening is started before the consumer endpoint is made and handed to the
				// subscription.
				consumer = NotificationConsumerManager.getInstance();
				consumer.startListening();
    			EndpointReferenceType consumerEPR =
    			consumer.createNotificationConsumer(this);
    			try {

					Subscribe subscribe = new Subscribe();
					subscribe.setUseNotify(Boolean.TRUE);
					subscribe.setConsumerReference(consumerEPR);
			
					TopicExpressionType topicExpression = new TopicExpressionType();
					topicExpression.setDialect(
				   	"http://docs.oasis-open.org/wsn/2004/06/TopicExpression/Simple");
					// Only changes to the historic observation resource property are sent to this
					// consumer.
					topicExpression.setValue(
							SensorCollectionServiceQnames.RP_HISTORICOBSERVATION);
					subscribe.setTopicExpression(topicExpression);
			
					WSBaseNotificationServiceAddressingLocator notifLocator =
				           	new WSBaseNotificationServiceAddressingLocator();
	 			
					NotificationProducer producerPort =
							notifLocator.getNotificationProducerPort(instanceEPR);
				
					// The subscription is in place before the request is sent below, so
					// notifications raised by the request can reach deliver.
					producerPort.subscribe(subscribe);	
    			    			
    				ObservationElement instanceElement = new ObservationElement();
    				instanceElement.setGetObservationMsg(request);
    			
    				//Start the observation for real
    				scs.getObservation(instanceElement);
    			
    				//Set the listening time for the duration of the request
    				duration = duration + 30000; //30 seconds longer for last notification to be delivered.

    				long startTime = 0;
    				long elapsed = 0;
    				System.err.println("Waiting.. for results");
    				startTime = System.currentTimeMillis();
    				// elapsed is checked only after each 30-second sleep. Example: a 300000 ms
    				// period becomes 330000, and the loop stops after eleven sleeps, once elapsed
    				// passes 330000. A zero period waits about 30 seconds. A period below minus
    				// 30000 fails the first check, so there is no wait at all.
    				while (elapsed <= duration)
    				{
    					try 
    					{
    						Thread.sleep(30000);
    			    	
    						long currentTime = System.currentTimeMillis();
    						elapsed = currentTime - startTime;

    						System.err.println("elapsed: " + elapsed + "duration: " + duration);
    					} 
    					catch (Exception e) 
    					{
    						System.out.println("Interrupted while sleeping.");
    						// An interrupt ends the wait early; cleanup and the 701 status still
    						// follow.
    						break;
    					}

    				}
    			} finally {
    				// Destroyed only after the wait, so late notifications can still arrive; then this
    				// wrapper's consumer is removed and stops listening.
    				scs.destroy(new Destroy());
    				consumer.removeNotificationConsumer(consumerEPR);
    				consumer.stopListening();
    			}
       			// This is set after the wait, after the 707 updates that deliver made, and only
       			// when the run and its cleanup raised nothing.
       			job.updateStatus(701);    			
    			}
    		catch (Exception e) {
    			logger.error("jobRun() - failed to connect to SCS host: " + e.getMessage(), e);
    		}   		  		
    	}	

    	
        /**
         * Called by the notification consumer on each value change. Writes the first element of
         * the new value to a file named by nextFileTime(), then sets status 707. The cast
         * sits outside the try, so any other message type throws out of this method.
         */
        public void deliver(List topicPath, EndpointReferenceType producer,
                    Object message 
       ) {
                    System.out.println("delivery!");
                    ResourcePropertyValueChangeNotificationElementType notif_elem = 
                    (ResourcePropertyValueChangeNotificationElementType)message;
                    ResourcePropertyValueChangeNotificationType notif = 
                    notif_elem.getResourcePropertyValueChangeNotification();
                    // A message with no value-change body is ignored, and the status stays as it
                    // was.
                    if(notif!=null) { 
                                System.out.println( 
                    "A notification has been delivered");
                              
                                try {
                                    // Only the first element of the new value is kept. An empty
                                    // value array throws, and the catch below prints the error and
                                    // leaves the status unchanged.
                                    Element newValue = notif.getNewValue().get_any()[0].getAsDOM(); 
        
                                    long currentTime = nextFileTime();
                                    String filename = job.getLocalWorkingDirectory()  + "/" + Long.toString(currentTime) + ".xml";                                                      
                                    System.out.println(
                                            "received "+XMLUtils.ElementToString(newValue)+"");
        
                                    try {  
                                        BufferedWriter out = new BufferedWriter(new FileWriter(filename));  
                                        try {
                                            out.write(XMLUtils.ElementToString(newValue));  
                                        } finally {
                                            out.close();  
                                        }
                                    } catch (IOException e) {  
                                    	e.printStackTrace();
                                    	System.err.println("SCSJobWrapper Error " + e.getMessage());
                                    }
                                    // Set even when the write failed, because that IOException is
                                    // caught just above.
                                    job.updateStatus(707);    			

                                } catch (Exception e){
                                      System.err.println("Message to DOM ERROR" + e.getMessage());
                                }
                    }
      }        
    	
    	//Method for simply conversion a string to require format and return new space free string
    	protected String trimSpace(String s) 
    	{
    	    // Only plain spaces are removed; tabs and other whitespace inside the string stay.
    	    // Example: " a b  c " trims to "a b  c", splits into a, b, an empty string and c, and
    	    // joins to "abc". A null argument throws NullPointerException.
    	    String[] choppedUpString = s.trim().split(" ");
    	    String trimmedString = "";
    	    for (int i = 0; i < choppedUpString.length; i++) {
    	      trimmedString += choppedUpString[i];
    	    }
    	    return trimmedString;
    	  }
      	
      	/**
      	 * Returns null and does nothing with the request; both runners call it and ignore the
      	 * result.
      	 */
      	protected String queryType(Element request) 
        {          			
    		return null;		
    	}
    	
    	/**
    	 * execute(SCSJob) calls this overload directly. The dispatcher is chosen by the server's
    	 * hostname, and it is that dispatcher that makes the job's local working directory.
    	 */
    	protected void stageIn(SCSJob job) throws Exception
    	{
    		System.err.println("SCSJobWrapper: StageIN");
     		DispatchUtil dispatcher = null;
    		
    		String hostname = job.getServer().getHostname();
    		
			dispatcher = DispatchUtil.getInstance(hostname);		
    		System.err.println("getRemoteStagingDirectory = " + job.getLocalWorkingDirectory() );		
			dispatcher.makeDir(job.getLocalWorkingDirectory() );
    	}
    	
    	protected void stageIn(Job job) throws Exception
    	{
    		
    	}
    	
    	protected void stageOut(Job job) throws GridBrokerException {
    	}

    	/**
    	 * The result files stay in the working directory; this overload only prints a message.
    	 */
    	protected void stageOut(SCSJob job) throws GridBrokerException {
            System.err.println("Stage out Empty implementation: Implement me! ");
    	}    	
    	
    	/**
    	 * Termination, commit and cleanup do no work for this wrapper.
    	 */
    	protected void terminate(Job job) {
    	}    	
    	
    	protected void commit(Job job) throws JobCommitException {
    	}
    	
    	protected void cleanUp(Job job) throws Exception {
    	}

}
