/*
 * A bean holding one WS-Addressing endpoint reference, which stays null until setApplicationEPR is
 * called.
 */
package org.garritra.broker.wsrf.stubs;

import org.apache.axis.message.addressing.EndpointReferenceType;

/**
 * The endpoint reference of the new application's resource.
 */
public class CreateApplicationResponse {

	private EndpointReferenceType applicationEPR;

	public EndpointReferenceType getApplicationEPR() {
		return applicationEPR;
	}

	public void setApplicationEPR(EndpointReferenceType applicationEPR) {
		this.applicationEPR = applicationEPR;
	}
}
