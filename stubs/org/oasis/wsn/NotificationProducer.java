/*
 * Stand-in for the WS-BaseNotification NotificationProducer port (not served);
 * part of the in-process SCS stand-in.
 */
package org.oasis.wsn;

import java.rmi.RemoteException;

public interface NotificationProducer {

	void subscribe(Subscribe subscribe) throws RemoteException;
}
