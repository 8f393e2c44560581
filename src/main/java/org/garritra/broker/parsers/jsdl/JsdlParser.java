/*
 * Converts a JSDL job definition into a broker Job: a name, wall-time requirements taken from the
 * CPU-time range, and a Task whose commands are the stage-in copies, then the executable, then the
 * stage-out copies. Remote stage-in sources that carry a Name become grid-file variables, resolved
 * through the application's information services. Each document, given as a file path or a DOM
 * node, holds one JobDefinition; it is validated, parsed and saved to the ApplicationManager under
 * the parser's application id. That id must already be set, for example by parseApplication,
 * before a job is saved.
 */
package org.garritra.broker.parsers.jsdl;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlObject;
import org.ggf.schemas.jsdl.x2005.x11.jsdl.ApplicationType;
import org.ggf.schemas.jsdl.x2005.x11.jsdl.DataStagingType;
import org.ggf.schemas.jsdl.x2005.x11.jsdl.JobDefinitionDocument;
import org.ggf.schemas.jsdl.x2005.x11.jsdl.JobDefinitionType;
import org.ggf.schemas.jsdl.x2005.x11.jsdl.JobDescriptionType;
import org.ggf.schemas.jsdl.x2005.x11.jsdl.JobIdentificationType;
import org.ggf.schemas.jsdl.x2005.x11.jsdl.RangeValueType;
import org.ggf.schemas.jsdl.x2005.x11.jsdl.ResourcesType;
import org.ggf.schemas.jsdl.x2005.x11.jsdl.SourceTargetType;
import org.garritra.broker.common.ApplicationContext;
import org.garritra.broker.common.ApplicationManager;
import org.garritra.broker.common.DataFile;
import org.garritra.broker.common.InformationService;
import org.garritra.broker.common.Job;
import org.garritra.broker.common.security.UserCredential;
import org.garritra.broker.exceptions.GridBrokerException;
import org.garritra.broker.jobdescription.GridfileVariable;
import org.garritra.broker.jobdescription.JobRequirement;
import org.garritra.broker.jobdescription.Task;
import org.garritra.broker.jobdescription.TaskCommand;
import org.garritra.broker.jobdescription.commands.CopyCommand;
import org.garritra.broker.jobdescription.commands.ExecuteCommand;
import org.garritra.broker.parsers.AbstractApplicationParser;
import org.garritra.broker.services.info.ReplicaCatalog;
import org.garritra.broker.services.info.SrbMCAT;
import org.w3c.dom.Node;

/**
 * The parser for JSDL application descriptions.
 * <p>
 * It does not include all the elements supported in JSDL.
 * </p>
 * 
 */
public class JsdlParser extends
		AbstractApplicationParser {
	private final Logger logger = Logger.getLogger(JsdlParser.class);
	
	/**
	 * Static, so every parser instance draws from one counter; together with the class lock below
	 * it makes generated names such as "j1" and "j2" unique within the JVM.
	 */
	private static long lastJobNumber = 0;

	protected XmlObject parseDocument(String appDescriptionFilename)
			throws Exception {
		return JobDefinitionDocument.Factory.parse(new File(
				appDescriptionFilename));
	}

	protected XmlObject parseDocument(Node appNode) throws Exception {
		return JobDefinitionDocument.Factory.parse(appNode);
	}

	protected Object getRootElement(XmlObject appDoc) throws Exception {
		if (appDoc == null) {
			throw new Exception("The JSDL document mst not be null!");
		}

		if (!(appDoc instanceof JobDefinitionDocument)) {
			throw new Exception(
					"Expecting 'JobDefinitionDocument' type but was "
							+ appDoc.getClass());
		}
		return ((JobDefinitionDocument) appDoc).getJobDefinition();
	}

	/**
	 * Assembles a Job from one definition; it is shared by the file and node entry points and,
	 * through inheritance, by the ADL parser.
	 */
	protected Job parseJob(JobDefinitionType jobDefinition,
			ApplicationManager appStore) throws Exception {
		Job job = new Job();

		if (logger.isDebugEnabled()) {
			logger.debug("parsing the job definition document");
		}

		// Get the job name
		String id  = parseName(jobDefinition);
        if(id != null && !"".equals(id)) {
            job.setName(id);
        } else {
            // Because the counter is static, the lock is taken on the class rather than on the
            // instance; the first unnamed job in the JVM is named "j1".
            synchronized (JsdlParser.class) {
                lastJobNumber++;
                job.setName("j" + lastJobNumber);
            }
        }
		
		// Input description i.e (appDesc)
		JobDescriptionType jobDesc = jobDefinition.getJobDescription();

		//Parse application requirements
		JobRequirement req = parseJobRequirements(jobDesc.getResources());
		job.setRequirements(req);

		ArrayList stageInCommands = new ArrayList();
		ArrayList stageOutCommands = new ArrayList();

		// Executable to run with the job i.e command to run
		TaskCommand executeCommand = parseExecutable(jobDesc.getApplication());

		DataStagingType[] stagingArray = jobDesc.getDataStagingArray();
		// An element that has a Source is treated as stage-in even if it also has a Target; only
		// elements with a Target and no Source become stage-out, and elements with neither are
		// skipped.
		if (stagingArray != null && stagingArray.length > 0) {
			for (int i = 0; i < stagingArray.length; i++) {
				TaskCommand copy = null;
				DataStagingType data = stagingArray[i];

				if (data.getSource() != null) {
					copy = parseStageIn(data, job, appStore);
					stageInCommands.add(copy);
				} else if (data.getTarget() != null) {
					copy = parseStageOut(data, job, appStore);
					stageOutCommands.add(copy);
				}
			}
		}
		
        // Create a task. This acts as a data-structure to store the task
        // commands in
        // order to submit..
        Task task = new Task();
        // Commands go into the task as all stage-in copies, then the executable if there is one,
        // then all stage-out copies, each group keeping document order.
        if (stageInCommands != null) {
            addCommands(task, stageInCommands);
        }
        if (executeCommand != null) {
            task.addCommand(executeCommand);
        }
        if (stageOutCommands != null) {
            addCommands(task, stageOutCommands);
        }
        job.setTask(task);
		return job;
	}

	/**
	 * Only the IndividualCPUTime bounds are read, and they are stored as walltime queue properties
	 * in Java's double-to-string form; an upper bound of 3600 becomes "3600.0". With no Resources
	 * element the requirement stays empty.
	 */
	private JobRequirement parseJobRequirements(ResourcesType resources) {
		JobRequirement req = new JobRequirement();
        if(resources != null) {
        	RangeValueType indivCPUTime = resources.getIndividualCPUTime();
            if(indivCPUTime != null && indivCPUTime.getLowerBoundedRange() != null) {
            	double ictMin = indivCPUTime.getLowerBoundedRange().getDoubleValue();
            	req.setProperty("QUEUE_MIN_WALLTIME", ictMin+"");
            }
            if(indivCPUTime != null && indivCPUTime.getUpperBoundedRange() != null) {
            	double ictMax = indivCPUTime.getUpperBoundedRange().getDoubleValue();
            	req.setProperty("QUEUE_MAX_WALLTIME", ictMax+"");
            }
        }
        return req;
	}

	/**
	 * Combines the JobName and the definition id by concatenation: JobName "sim" with id "42"
	 * gives "sim42". A JobName alone or an id alone is returned as is, and when neither exists ""
	 * is returned, which makes parseJob generate a name.
	 */
	private String parseName(JobDefinitionType jobDefinition) {
		if (logger.isDebugEnabled()) {
			logger.debug("parsing the job name");
		}
		
		// Get the job name
        String id = jobDefinition.getId();
        JobIdentificationType identity = jobDefinition.getJobDescription()
                .getJobIdentification();
        if(identity != null) {
            String jobName = identity.getJobName();
            if(jobName != null) {
                if(id != null) {
                    return jobName + id;
                }
                return jobName;
            }
        }
        if(id != null) {
            return id;
        }
        return "";
	}

	private TaskCommand parseExecutable(ApplicationType application) {
		if (logger.isDebugEnabled()) {
			logger.debug("parsing the application");
		}
		String appName = (application == null) ? null : application.getApplicationName();
		ExecuteCommand command = null;
		// An empty or absent application name, or no Application element, yields a null command,
		// so the task holds only copy commands.
		if (appName != null && !"".equals(appName)) {
			command = new ExecuteCommand();
			command.setExecutable(appName);
		}

		return command;
	}

	/**
	 * The source is the job-local FileName; the destination URI is tagged with one location code
	 * when CopyCommand judges it remote and with another otherwise.
	 */
	private TaskCommand parseStageOut(DataStagingType data, Job job,
			ApplicationManager appStore) throws Exception {
		CopyCommand copy = null;
		String fileName = data.getFileName();
		SourceTargetType target = data.getTarget();
		if (target != null) {
			copy = new CopyCommand();
			copy.setSource(1201, fileName);
			if (CopyCommand.isLocationRemote(target.getURI())) {
				copy.setDestination(1203, target.getURI());
			} else {
				copy.setDestination(1200, target.getURI());
			}
		} else {
			throw new GridBrokerException(
					"Target cannot be null for stage-out command... "+fileName);
		}
		
		return copy;
	}

	private TaskCommand parseStageIn(DataStagingType data, Job job,
			ApplicationManager appStore) throws Exception {
		CopyCommand copy = null;
		String name = data.getName();
		String fileName = data.getFileName();
		SourceTargetType source = data.getSource();
		if (source != null) {
			copy = new CopyCommand();
			if (CopyCommand.isLocationRemote(source.getURI())) {
				// With a Name, the source becomes a variable, e.g. Name "input" gives "$input",
				// and the matching files are attached to the job as variables of that name;
				// without a Name the raw URI is copied.
				if (name != null) {
					// replace source with gridfile variable
					name = "$" + name;
					resolveDataFiles(name, job, source.getURI(), appStore);
					copy.setSource(1203, name);
				} else {
					copy.setSource(1203, source.getURI());
				}
			} else {
				copy.setSource(1200, source.getURI());
			}

			copy.setDestination(1201, fileName);
		} else {
			throw new GridBrokerException(
					"Source cannot be null for stage-in command... "+fileName);
		}
		return copy;
	}

	/**
	 * Fetches the application's services of kind 1003 and, for each one, matches the URL scheme
	 * against the service type. Every DataFile a matching catalog returns becomes a
	 * GridfileVariable under the same name, so one name can map to several files. If no service
	 * matches, the job gets no variables for this name.
	 */
	private void resolveDataFiles(String varName, Job job, String url,
			ApplicationManager store) throws Exception {
		Collection infos = store
				.getServices(getApplicationId(), 1003);
		Iterator it = infos.iterator();
		while (it.hasNext()) {
			InformationService inf = (InformationService) it.next();
			
			int infoServiceType = inf.getInformationServiceType();
            logger.debug("Searching for URL = "+url);
            
            // The replica query based on type of information services..
            // 600: SRB MCAT, 602: replica catalog
            if (url.startsWith("srb:/") && infoServiceType == 600) {
                // Credentials are looked up separately for each catalog before it is queried.
                SrbMCAT mcat = (SrbMCAT) inf;
                UserCredential uc = store.getCredentialsForService(getApplicationId(), mcat);
                Collection files = mcat.queryDataFiles(url, uc);
                if (files != null) {
                    for (Iterator fileIter = files.iterator(); fileIter.hasNext();) {
                        DataFile df = (DataFile) fileIter.next();
                        GridfileVariable gvar = new GridfileVariable(varName, df.getFilename());
                        gvar.setDatafile(df);
                        job.addVariable(gvar);
                    }
                }
            } else if (url.startsWith("lfn:/")
                    && infoServiceType == 602) {
                ReplicaCatalog rc = (ReplicaCatalog) inf;
                UserCredential uc = store.getCredentialsForService(getApplicationId(), rc);
                Collection files = rc.queryDataFiles(url, uc);
                if (files != null) {
                    for (Iterator fileIter = files.iterator(); fileIter.hasNext();) {
                        DataFile df = (DataFile) fileIter.next();
                        GridfileVariable gvar = new GridfileVariable(varName, df.getFilename());
                        gvar.setDatafile(df);
                        job.addVariable(gvar);
                    }
                }
            }
		}

		
	}

	/**
	 * Appends the commands in list order, casting each element to TaskCommand.
	 */
	private void addCommands(Task task, ArrayList commands) {
		for (int i = 0; i < commands.size(); i++) {
			task.addCommand((TaskCommand) commands.get(i));
		}
	}

	/**
	 * The description file is not read here; the method creates an application owned by the system
	 * user name, or "user" if that property is unset, and keeps the new id for later saveJob
	 * calls.
	 */
	public void parseApplication(String appDescriptionFilename, ApplicationManager appStore)
			throws Exception {
		ApplicationContext app = new ApplicationContext(System.getProperty(
				"user.name", "user"), "", "");
		this.setApplicationId(appStore.createApplication(app));
	}

	public void parseWorkUnits(String appDescriptionFilename, ApplicationManager appStore)
			throws Exception {
		if (logger.isDebugEnabled()) {
			logger
					.debug("Parsing jsdl description file '"
							+ appDescriptionFilename + "'");
		}

		JobDefinitionDocument jobDefDoc = (JobDefinitionDocument) parseDocument(appDescriptionFilename);

		parseJobs(appStore, jobDefDoc);
	}
	
	/**
	 * Unlike parseWorkUnits, this returns the parsed job, which has also been saved.
	 */
	public Job parseJob(Node applicationNode, ApplicationManager appStore) throws Exception {
	    JobDefinitionDocument jobDefDoc = (JobDefinitionDocument) parseDocument(applicationNode);
		return parseJobs(appStore, jobDefDoc);
	}

    /**
     * Validates the single root definition, builds the job, then saves it.
     */
    private Job parseJobs(ApplicationManager appStore, JobDefinitionDocument jobDefDoc)
            throws Exception, GridBrokerException {
        JobDefinitionType jobDefinition = jobDefDoc.getJobDefinition();
		validate(jobDefinition);

		Job job = parseJob(jobDefinition, appStore);
        saveJob(job, appStore);
        return job;
    }

    /**
     * Attaches the ApplicationContext looked up by the parser's id, then adds the job under that
     * context's id; with a null appStore the job is returned unsaved.
     */
    private void saveJob(Job job, ApplicationManager appStore) throws Exception {
        if(logger.isDebugEnabled()) {
            logger.debug(job);
        }
		if(appStore != null) {
		    ApplicationContext app = appStore.getApplication(getApplicationId());
		    job.setApplication(app);
		    appStore.addJob(app.getId(), job);
		}
    }

    public void parseWorkUnits(Node appNode,
			ApplicationManager jobStore) throws Exception {
		JobDefinitionDocument jobDefDoc = (JobDefinitionDocument) parseDocument(appNode);
		parseJobs(jobStore, jobDefDoc);
	}
	
}
