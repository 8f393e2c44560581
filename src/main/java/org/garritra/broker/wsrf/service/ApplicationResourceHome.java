/*
 * Creates an ApplicationResource, sets it up from an application id and registers it under a key
 * whose value is that id, then returns the key.
 */
package org.garritra.broker.wsrf.service;

import org.globus.wsrf.ResourceKey;
import org.globus.wsrf.impl.ResourceHomeImpl;
import org.globus.wsrf.impl.SimpleResourceKey;

public class ApplicationResourceHome extends ResourceHomeImpl {

	public ResourceKey create(String applicationId) throws Exception {

		// createNewInstance comes from ResourceHomeImpl; the cast only holds while the home is
		// configured with ApplicationResource as its resource class.
		ApplicationResource  applicationResource = 
			(ApplicationResource) createNewInstance();
		applicationResource.initialize(applicationId);
		
		// keyTypeName is inherited from ResourceHomeImpl, so the key's name follows the home's
		// configuration and its value is the application id.
		ResourceKey key = 
			new SimpleResourceKey(keyTypeName, applicationResource.getID());
		add(key, applicationResource);
		return key;
	}
}
