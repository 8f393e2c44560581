/*
 * Stand-in for the Globus WSRF NotificationConsumerManager (not served): each
 * getInstance() is a manager of its own, as a client gets outside a container. It
 * keeps in-process notification consumers, each reached at an endpoint of its own,
 * and hands the notifications sent there to the consumer's callback while the
 * consumer's manager listens.
 */
package org.globus.wsrf;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.axis.message.addressing.Address;
import org.apache.axis.message.addressing.EndpointReferenceType;

public class NotificationConsumerManager {

	/** Every manager's consumers, by endpoint address. */
	private static final Map<String, NotifyCallback> consumers = new HashMap<String, NotifyCallback>();

	/** The manager that made each consumer, by endpoint address. */
	private static final Map<String, NotificationConsumerManager> managers = new HashMap<String, NotificationConsumerManager>();

	private static int created;

	private volatile boolean listening;

	public static NotificationConsumerManager getInstance() {
		return new NotificationConsumerManager();
	}

	public void startListening() {
		listening = true;
	}

	public void stopListening() {
		listening = false;
	}

	public EndpointReferenceType createNotificationConsumer(NotifyCallback callback) {
		EndpointReferenceType epr = new EndpointReferenceType();
		synchronized (consumers) {
			epr.setAddress(new Address("consumer:" + (++created)));
			consumers.put(epr.getAddress().toString(), callback);
			managers.put(epr.getAddress().toString(), this);
		}
		return epr;
	}

	public void removeNotificationConsumer(EndpointReferenceType consumer) {
		synchronized (consumers) {
			consumers.remove(consumer.getAddress().toString());
			managers.remove(consumer.getAddress().toString());
		}
	}

	/** Sends a notification to the consumer at the endpoint, if its manager listens. */
	public static void deliver(EndpointReferenceType consumer, List topicPath, EndpointReferenceType producer,
			Object message) {
		NotifyCallback callback = null;
		synchronized (consumers) {
			NotificationConsumerManager manager = managers.get(consumer.getAddress().toString());
			if (manager != null && manager.listening) {
				callback = consumers.get(consumer.getAddress().toString());
			}
		}
		if (callback != null) {
			// This stub calls back on the sender's own thread; Globus delivers over the network on
			// its listener's threads.
			callback.deliver(topicPath, producer, message);
		}
	}
}
