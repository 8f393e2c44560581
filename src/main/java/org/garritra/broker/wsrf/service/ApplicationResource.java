/*
 * Holds one application id as a stateful resource and returns that same id as its identifier, so
 * the resource key and the application id are the same value.
 */
package org.garritra.broker.wsrf.service;

import org.globus.wsrf.Resource;
import org.globus.wsrf.ResourceIdentifier;

public class ApplicationResource implements Resource, ResourceIdentifier {

    private String applicationId;
    
    /**
     * Rejects a null id before storing it, so getID never returns null after a successful call; it
     * returns the id it stored.
     */
    public Object initialize(String applicationId) throws Exception {
       if (applicationId == null) {
           throw new IllegalArgumentException("ApplicationContext is null");
       }
       this.applicationId = applicationId;
       return applicationId;
    }
    
    public Object getID() {
        return applicationId;
    }
}
