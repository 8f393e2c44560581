package org.garritra.broker.wsrf.util;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.axis.encoding.AnyContentType;
import org.apache.axis.message.MessageElement;
import org.apache.axis.utils.XMLUtils;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.collections.MapConverter;

/**
 * The XML form of the broker's objects (jobs, credentials, services, application
 * contexts, statistics) in the WSRF service's messages: one XStream form both ways,
 * reading only the project's own types.
 */
public final class HelperUtil {

	private static final XStream XSTREAM = new XStream();

	static {
		// The ** wildcard also covers every sub-package of org.garritra. Reading a type that
		// XStream does not otherwise allow fails with an exception.
		XSTREAM.allowTypesByWildcard(new String[] {"org.garritra.**"});
		// the TreeMap converter needs java.util opened on Java 17; the maps here keep natural order
		XSTREAM.registerConverter(new MapConverter(XSTREAM.getMapper(), TreeMap.class));
	}

	private HelperUtil() {
	}

	/** The broker object that the element describes. */
	public static Object parseObject(MessageElement element) throws Exception {
		// The element passes through a string, so XStream reads exactly the XML that
		// toMessageElement wrote.
		return XSTREAM.fromXML(XMLUtils.ElementToString(element.getAsDOM()));
	}

	/** The object the first element describes, or null when there is none. */
	public static Object parseObject(MessageElement[] elements) throws Exception {
		// Only the first element is read, and any further ones are ignored.
		return elements == null || elements.length == 0 ? null : parseObject(elements[0]);
	}

	/** The XML element of a broker object. */
	public static MessageElement toMessageElement(Object object) throws Exception {
		// Namespace-aware parsing keeps the element's namespace in the message. The XML is turned
		// into UTF-8 bytes before parsing.
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		return new MessageElement(factory.newDocumentBuilder()
				.parse(new ByteArrayInputStream(XSTREAM.toXML(object).getBytes("UTF-8"))).getDocumentElement());
	}

	/** Adds the object's element to the response's elements. */
	public static void appendMessageElement(AnyContentType response, Object object) throws Exception {
		appendMessageElements(response, new Object[] {object});
	}

	public static void appendMessageElements(AnyContentType response, Object[] objects) throws Exception {
		// Existing elements come first and new ones follow in order. The response changes only at
		// the end, so a failing object leaves it as it was.
		List<MessageElement> elements = new ArrayList<MessageElement>();
		if (response.get_any() != null) {
			elements.addAll(Arrays.asList(response.get_any()));
		}
		for (Object object : objects) {
			elements.add(toMessageElement(object));
		}
		response.set_any(elements.toArray(new MessageElement[0]));
	}
}
