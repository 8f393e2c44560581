package org.garritra.scs.xmlBuilder;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Builds the GetObservation request of a Sensor Collection Service from a payload of
 * name=value pairs separated by ';', each pair becoming a child element.
 */
public class XmlBuild {

	/** The namespace of the request elements. */
	public static final String NS = "http://www.opengis.net/scs";

	public static final String BEGIN_TIME = "durationBeginTime";

	public static final String END_TIME = "durationEndTime";

	private GetObservationHolder getobsrvHolder = new GetObservationHolder();

	public Element getObservation(String payload) throws ParserConfigurationException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Document doc = factory.newDocumentBuilder().newDocument();
		Element request = doc.createElementNS(NS, "GetObservation");
		doc.appendChild(request);
		// Replaced on every call so the holder never carries parameters from an earlier payload.
		getobsrvHolder = new GetObservationHolder();
		for (String pair : payload.split(";")) {
			int eq = pair.indexOf('=');
			// Pairs with no '=', or with nothing before it, are skipped. The value may be empty,
			// as in "a=" giving "".
			if (eq > 0) {
				String name = pair.substring(0, eq).trim();
				String value = pair.substring(eq + 1).trim();
				getobsrvHolder.setParameter(name, value);
				// The trimmed name becomes an element name, so it must be a legal XML name or
				// createElementNS throws.
				request.appendChild(doc.createElementNS(NS, name)).setTextContent(value);
			}
		}
		return request;
	}

	public GetObservationHolder getGetobsrvHolder() {
		return getobsrvHolder;
	}
}
