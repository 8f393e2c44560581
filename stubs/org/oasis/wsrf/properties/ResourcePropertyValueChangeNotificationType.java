/*
 * Stand-in for the WS-ResourceProperties value-change notification (not served):
 * the property's new value as XML elements.
 */
package org.oasis.wsrf.properties;

import org.apache.axis.message.MessageElement;

public class ResourcePropertyValueChangeNotificationType {

	/** The new value: its elements. */
	public static class NewValue {

		private final MessageElement[] any;

		NewValue(MessageElement[] any) {
			this.any = any;
		}

		public MessageElement[] get_any() {
			return any;
		}
	}

	private final NewValue newValue;

	/**
	 * This stub carries no old value, which the Globus type also holds.
	 */
	public ResourcePropertyValueChangeNotificationType(MessageElement[] newValue) {
		this.newValue = new NewValue(newValue);
	}

	public NewValue getNewValue() {
		return newValue;
	}
}
