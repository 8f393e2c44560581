/*
 * Part of the Sensor Collection Service (SCS) stand-in, which runs in-process: the
 * getObservation request, wrapping the GetObservation element.
 */
package localhost.globus.SensorCollectionService_instance;

import org.w3c.dom.Element;

public class ObservationElement {

	private Element getObservationMsg;

	public Element getGetObservationMsg() {
		return getObservationMsg;
	}

	public void setGetObservationMsg(Element getObservationMsg) {
		this.getObservationMsg = getObservationMsg;
	}
}
