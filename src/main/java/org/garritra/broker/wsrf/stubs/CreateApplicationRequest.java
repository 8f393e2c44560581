/*
 * A bean with a no-argument constructor and a getter and setter for each of its five fields, all
 * null until set. Most other request stubs take their values in constructors; this one is filled
 * through setters.
 */
package org.garritra.broker.wsrf.stubs;

/**
 * Creates an application from a context or a user name, with optional application, credential and service descriptions.
 */
public class CreateApplicationRequest {

	private String username;

	/**
	 * Each XML part wraps its elements in an AnyContent; a null part and a part whose array is
	 * null both carry no XML.
	 */
	private AnyContent applicationContextXml;

	private AnyContent applicationXml;

	private AnyContent credentialXml;

	private AnyContent serviceXml;

	public CreateApplicationRequest() {
	}


	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public AnyContent getApplicationContextXml() {
		return applicationContextXml;
	}

	public void setApplicationContextXml(AnyContent applicationContextXml) {
		this.applicationContextXml = applicationContextXml;
	}

	public AnyContent getApplicationXml() {
		return applicationXml;
	}

	public void setApplicationXml(AnyContent applicationXml) {
		this.applicationXml = applicationXml;
	}

	public AnyContent getCredentialXml() {
		return credentialXml;
	}

	public void setCredentialXml(AnyContent credentialXml) {
		this.credentialXml = credentialXml;
	}

	public AnyContent getServiceXml() {
		return serviceXml;
	}

	public void setServiceXml(AnyContent serviceXml) {
		this.serviceXml = serviceXml;
	}
}
