/*
 * Part of the Sensor Collection Service (SCS) stand-in, which runs in-process: one
 * SCS instance. getObservation answers an Observation element built from the
 * request (its parameters, the reading's number and time). A subscribed instance
 * also sends value-change notifications holding such elements to its consumers,
 * one a second while the request's duration (durationBeginTime to
 * durationEndTime, default date-time format) runs, at least one, until destroyed.
 */
package localhost.globus.SensorCollectionService_instance;

import java.rmi.RemoteException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import localhost.globus.SCSFactoryService.SCSFactoryServer;

import org.apache.axis.message.MessageElement;
import org.apache.axis.message.addressing.Address;
import org.apache.axis.message.addressing.EndpointReferenceType;
import org.globus.wsrf.NotificationConsumerManager;
import org.globus.wsrf.core.notification.ResourcePropertyValueChangeNotificationElementType;
import org.oasis.wsn.NotificationProducer;
import org.oasis.wsn.Subscribe;
import org.oasis.wsrf.lifetime.Destroy;
import org.oasis.wsrf.properties.ResourcePropertyValueChangeNotificationType;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SensorCollectionInstance implements SensorCollectionServicePortType, NotificationProducer {

	private final String address;

	private final List<Subscribe> subscriptions = Collections.synchronizedList(new ArrayList<Subscribe>());

	private volatile boolean destroyed;

	private int readings;

	public SensorCollectionInstance(String address) {
		this.address = address;
	}

	public void subscribe(Subscribe subscribe) {
		subscriptions.add(subscribe);
	}

	public void destroy(Destroy request) {
		destroyed = true;
		SCSFactoryServer.destroyInstance(address);
	}

	public Element getObservation(ObservationElement request) throws RemoteException {
		final Element getObservation = request.getGetObservationMsg();
		if (!subscriptions.isEmpty()) {
			final long duration = duration(getObservation);
			Thread notifier = new Thread(() -> {
				long end = System.currentTimeMillis() + duration;
				do {
					notifySubscribers(observation(getObservation));
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						return;
					}
				} while (!destroyed && System.currentTimeMillis() < end);
			}, "scs-notifier");
			notifier.setDaemon(true);
			notifier.start();
		}
		return observation(getObservation);
	}

	private static long duration(Element request) {
		try {
			DateFormat format = DateFormat.getDateTimeInstance();
			return format.parse(child(request, "durationEndTime")).getTime()
					- format.parse(child(request, "durationBeginTime")).getTime();
		} catch (Exception e) {
			return 0;
		}
	}

	private static String child(Element parent, String name) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (name.equals(n.getLocalName())) {
				return n.getTextContent();
			}
		}
		return null;
	}

	/** An Observation element: the request's parameters, the reading's number and time. */
	private synchronized Element observation(Element request) {
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			Document doc = f.newDocumentBuilder().newDocument();
			Element obs = doc.createElementNS(request.getNamespaceURI(), "Observation");
			doc.appendChild(obs);
			obs.setAttribute("instance", address);
			for (Node n = request.getFirstChild(); n != null; n = n.getNextSibling()) {
				obs.appendChild(doc.importNode(n, true));
			}
			obs.appendChild(doc.createElementNS(request.getNamespaceURI(), "reading"))
					.setTextContent(Integer.toString(++readings));
			obs.appendChild(doc.createElementNS(request.getNamespaceURI(), "time"))
					.setTextContent(DateFormat.getDateTimeInstance().format(new Date()));
			return obs;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private void notifySubscribers(Element observation) {
		EndpointReferenceType producer = new EndpointReferenceType();
		producer.setAddress(new Address(address));
		ResourcePropertyValueChangeNotificationType change = new ResourcePropertyValueChangeNotificationType(
				new MessageElement[] {new MessageElement(observation)});
		for (Subscribe s : new ArrayList<Subscribe>(subscriptions)) {
			NotificationConsumerManager.deliver(s.getConsumerReference(),
					Collections.singletonList(s.getTopicExpression().getValue()), producer,
					new ResourcePropertyValueChangeNotificationElementType(change));
		}
	}
}
