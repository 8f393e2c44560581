/*
 * Stand-in for the Globus WSRF NotifyCallback (not served): what a notification
 * consumer is handed each notification through.
 */
package org.globus.wsrf;

import java.util.List;

import org.apache.axis.message.addressing.EndpointReferenceType;

public interface NotifyCallback {

	void deliver(List topicPath, EndpointReferenceType producer, Object message);
}
