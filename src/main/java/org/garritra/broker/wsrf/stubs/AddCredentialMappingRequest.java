package org.garritra.broker.wsrf.stubs;

/**
 * Maps a credential to the service of the given mapping id.
 */
public class AddCredentialMappingRequest {

	private String credentialId;

	private String serviceMappingId;

	/**
	 * Both ids are fixed at construction, since the class has no setters.
	 */
	public AddCredentialMappingRequest(String credentialId, String serviceMappingId) {
		this.credentialId = credentialId;
		this.serviceMappingId = serviceMappingId;
	}

	public String getCredentialId() {
		return credentialId;
	}

	public String getServiceMappingId() {
		return serviceMappingId;
	}
}
