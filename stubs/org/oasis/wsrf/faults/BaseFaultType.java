/*
 * Stand-in for the WS-BaseFaults BaseFaultType (not served): the fault a WSRF
 * operation may raise.
 */
package org.oasis.wsrf.faults;

import java.rmi.RemoteException;

public class BaseFaultType extends RemoteException {

	private static final long serialVersionUID = 1L;

	public BaseFaultType(String message) {
		super(message);
	}
}
