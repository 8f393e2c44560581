/*
 * Parses the credential node with XMLBeans and validates it against its schema. Then, for each
 * credential, it adds a UserCredential to the application and one mapping, keyed by the credential
 * id, for each service listed.
 */
package org.garritra.broker.parsers;

import org.garritra.broker.common.Broker;
import org.garritra.broker.common.security.UserCredential;
import org.garritra.schemas.credential.x2006.x06.credential.CredentialDescriptionDocument;
import org.garritra.schemas.credential.x2006.x06.credential.CredentialDescriptionDocument.CredentialDescription.Credential;
import org.w3c.dom.Node;

/**
 * Reads a credential description into an application: each credential, mapped to the
 * services it names.
 */
public class CredentialParser extends DescriptionParser {

	public void parseCredentials(String applicationId, Node credNode, Broker broker) throws Exception {
		CredentialDescriptionDocument doc = CredentialDescriptionDocument.Factory.parse(credNode);
		// Validation runs before any call to the broker, so an invalid description adds nothing.
		validate(doc);
		for (Credential c : doc.getCredentialDescription().getCredentialArray()) {
			broker.addCredential(applicationId, new UserCredential(c.getId(), c.getUsername(), c.getPassword()));
			// A credential that lists no services is still added, just without mappings.
			for (String service : c.getServiceArray()) {
				broker.addCredentialMapping(applicationId, c.getId(), service);
			}
		}
	}
}
