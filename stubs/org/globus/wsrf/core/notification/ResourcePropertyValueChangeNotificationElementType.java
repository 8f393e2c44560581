/*
 * Stand-in for the Globus WSRF notification message element (not served) that
 * carries a resource property's value change.
 */
package org.globus.wsrf.core.notification;

import org.oasis.wsrf.properties.ResourcePropertyValueChangeNotificationType;

public class ResourcePropertyValueChangeNotificationElementType {

	private final ResourcePropertyValueChangeNotificationType notification;

	public ResourcePropertyValueChangeNotificationElementType(ResourcePropertyValueChangeNotificationType notification) {
		this.notification = notification;
	}

	public ResourcePropertyValueChangeNotificationType getResourcePropertyValueChangeNotification() {
		return notification;
	}
}
