/*
 * Stand-in for the Globus WSRF NotificationConsumerManager (not served): it keeps
 * in-process notification consumers, each reached at an endpoint of its own, and
 * hands the notifications sent there to the consumer's callback.
 */
package org.globus.wsrf;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.axis.message.addressing.Address;
import org.apache.axis.message.addressing.EndpointReferenceType;

public class NotificationConsumerManager {

	private static final NotificationConsumerManager INSTANCE = new NotificationConsumerManager();

	private final Map<String, NotifyCallback> consumers = new HashMap<String, NotifyCallback>();

	private boolean listening;

	public static NotificationConsumerManager getInstance() {
		return INSTANCE;
	}

	public synchronized void startListening() {
		listening = true;
	}

	public synchronized EndpointReferenceType createNotificationConsumer(NotifyCallback callback) {
		EndpointReferenceType epr = new EndpointReferenceType();
		epr.setAddress(new Address("consumer:" + (consumers.size() + 1)));
		consumers.put(epr.getAddress().toString(), callback);
		return epr;
	}

	/** Sends a notification to the consumer at the endpoint, if this manager listens. */
	public void deliver(EndpointReferenceType consumer, List topicPath, EndpointReferenceType producer,
			Object message) {
		NotifyCallback callback;
		synchronized (this) {
			callback = listening ? consumers.get(consumer.getAddress().toString()) : null;
		}
		if (callback != null) {
			callback.deliver(topicPath, producer, message);
		}
	}
}
