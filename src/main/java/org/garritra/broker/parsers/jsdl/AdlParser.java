/*
 * Reads an ADL application description and turns its job definitions into broker jobs by reusing
 * the JSDL parsing it inherits. The overridden parseDocument and getRootElement make the inherited
 * machinery read ADL instead of JSDL documents. The job definitions embedded in the ADL are parsed
 * in place and added to the store under this parser's application id. Each JSDL file named in the
 * ADL is handed to a separate JsdlParser that shares that same application id, so all resulting
 * jobs belong to one application.
 */
package org.garritra.broker.parsers.jsdl;

import java.io.File;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlObject;
import org.ggf.schemas.jsdl.x2005.x11.jsdl.JobDefinitionType;
import org.garritra.broker.common.ApplicationManager;
import org.garritra.broker.common.Job;
import org.garritra.broker.exceptions.GridBrokerException;
import org.garritra.schemas.adl.x2006.x06.adl.ApplicationDescriptionDocument;
import org.w3c.dom.Node;

/**
 * The parser for ADL descriptions.
 * <p>
 * It uses JSDL parser to parse JSDL internally
 * </p> 
 * 
 */
public class AdlParser extends JsdlParser {
    /**
     * Kept as a separate private field because the parent's logger is private, so this class's
     * debug output goes to its own logging category.
     */
    private final Logger logger = Logger.getLogger(AdlParser.class);

    /**
     * Parse the adl file into an ApplicationDescriptionDocument
     * 
     * @param appDescriptionFilename the path of the description
     * @throws Exception
     */
    protected XmlObject parseDocument(String appDescriptionFilename) throws Exception {
        return ApplicationDescriptionDocument.Factory.parse(new File(appDescriptionFilename));
    }
    
    /**
     * Parse the adl DOM Node into an ApplicationDescriptionDocument
     * 
     * @param appNode the DOM Node
     * @throws Exception
     */
    protected XmlObject parseDocument(Node appNode) throws Exception {
        return ApplicationDescriptionDocument.Factory.parse(appNode);
    }
    
    /**
     * Rejects null and any XmlObject that is not an ADL document; passing a plain JSDL document
     * here fails with a message naming its actual class.
     */
    protected Object getRootElement(XmlObject appDoc) throws Exception {
        if(appDoc == null) {
            throw new Exception("The ADL document must not be null!");
        }
        
        if (!(appDoc instanceof ApplicationDescriptionDocument)) {
            throw new Exception(
                    "Expecting 'ApplicationDescriptionDocument' type but was " + appDoc.getClass());
        }
        
        return ((ApplicationDescriptionDocument) appDoc).getApplicationDescription();
    }
    
    public void parseWorkUnits(String appDescriptionFilename, ApplicationManager appStore) throws Exception {
        if (logger.isDebugEnabled()) {
            logger.debug("Parsing ADL description file '" + appDescriptionFilename + "'");
        }
        // The cast holds because the overridden parseDocument above returns the result of the ADL
        // factory's parse.
        ApplicationDescriptionDocument appDoc = (ApplicationDescriptionDocument) parseDocument(appDescriptionFilename);
        
        parseJobs(appDoc, appStore);
    }
    
    private void parseJobs(ApplicationDescriptionDocument appDoc, ApplicationManager appStore) throws Exception,
            GridBrokerException {
        // Validation of the whole document runs before any job is built or stored.
        validate(appDoc);
        
        ApplicationDescriptionDocument.ApplicationDescription appDescription = appDoc.getApplicationDescription();
        
        JobDefinitionType[] jobDefinitions = appDescription.getJobDefinitionArray();
                
        if (jobDefinitions != null) {
            for (int i = 0; i < jobDefinitions.length; i++) {
                // Inline definitions go through the inherited parseJob, which builds the name,
                // requirements and task; when appStore is null each job is still parsed but then
                // dropped.
                Job job = parseJob(jobDefinitions[i], appStore);
                if(appStore != null) {
                    appStore.addJob(getApplicationId(), job);
                }
            }
        }
        
        ApplicationDescriptionDocument.ApplicationDescription.JSDLFile[] jsdlFiles = appDescription.getJSDLFileArray();
        
        // One JsdlParser is reused for every referenced file and given this parser's application
        // id, so those jobs are saved under the same application; each call parses and saves the
        // single job in that file.
        JsdlParser jp = new JsdlParser();
        jp.setApplicationId(getApplicationId());
        if (jsdlFiles != null) {
            for (int i = 0; i < jsdlFiles.length; i++) {
                if (logger.isDebugEnabled()) {
                    logger.debug("Parsing JSDL File : " + jsdlFiles[i].getName());
                }

                // The name is opened as a java.io.File path, so a relative name resolves against
                // the process working directory.
                jp.parseWorkUnits(jsdlFiles[i].getName(), appStore);
            }
        }
    }
    
    public void parseWorkUnits(Node applicationNode, ApplicationManager appStore) throws Exception {
        if (applicationNode == null) {
            // A null node is rejected here with IllegalArgumentException before it reaches the
            // XmlBeans parser.
            throw new IllegalArgumentException("Can't parse null dom node");
        }

        ApplicationDescriptionDocument appDoc = (ApplicationDescriptionDocument) parseDocument(applicationNode);
        
        parseJobs(appDoc, appStore);
    }
    
}
