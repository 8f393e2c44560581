/*
 * Stand-in for the Grid Market Directory (GMD) SOAP server that GMDQuery calls.
 * A JDK HTTP server answers the SOAP RPC calls that Apache SOAP's Call sends (one
 * string parameter inputReq, a string return value) from a registry kept in an
 * XML file: SERVICE entries (NAME, TYPE, PROVIDER, ADDRESS, PRICE/HARDWARE,
 * PRICE/SOFTWARE, DESCRIPTION) and HOST entries (NAME, ACCESSPOINT, GAM entries of
 * NAME and MT). transferAccount adds services to the registry in memory.
 * Usage: GMDServer port registry.xml
 */
package org.garritra.stubs.gmd;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class GMDServer {

	private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	private final Document registry;

	private final HttpServer http;

	public GMDServer(int port, String registryFile) throws Exception {
		registry = factory().newDocumentBuilder().parse(new File(registryFile));
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		// Every path and every call namespace reach this one handler, whereas a SOAP RPC router
		// picks the service by the target object URI; here the call's namespace is only echoed
		// back in the response.
		http.createContext("/", this::handle);
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public GMDServer start() {
		http.start();
		return this;
	}

	public void stop() {
		http.stop(0);
	}

	private static DocumentBuilderFactory factory() {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		return f;
	}

	private static List<Element> children(Node parent, String name) {
		List<Element> found = new ArrayList<Element>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (name == null || name.equals(n.getLocalName()))) {
				found.add((Element) n);
			}
		}
		return found;
	}

	private static String text(Element parent, String name) {
		List<Element> c = children(parent, name);
		return c.isEmpty() ? null : c.get(0).getTextContent().trim();
	}

	private void handle(HttpExchange exchange) {
		try (InputStream in = exchange.getRequestBody()) {
			Document envelope = factory().newDocumentBuilder().parse(in);
			Element body = children(envelope.getDocumentElement(), "Body").get(0);
			Element call = children(body, null).get(0);
			List<Element> params = children(call, "inputReq");
			Element request = params.isEmpty() ? null : factory().newDocumentBuilder()
					.parse(new ByteArrayInputStream(params.get(0).getTextContent().getBytes("UTF-8")))
					.getDocumentElement();
			String answer;
			synchronized (registry) {
				answer = serialize(answer(call.getLocalName(), request));
			}
			byte[] reply = serialize(response(call, answer)).getBytes("UTF-8");
			exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
			exchange.sendResponseHeaders(200, reply.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(reply);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// SOAP 1.1 says a failed request gets HTTP 500 with a SOAP Fault. Here the exchange is
			// closed with no reply, so the client sees the connection drop instead of a fault.
			exchange.close();
		}
	}

	/** The SOAP envelope that carries the answer as the call's string return value. */
	private static Document response(Element call, String answer) throws Exception {
		Document doc = factory().newDocumentBuilder().newDocument();
		Element envelope = (Element) doc.appendChild(doc.createElementNS(ENV, "SOAP-ENV:Envelope"));
		envelope.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
		envelope.setAttribute("xmlns:xsd", "http://www.w3.org/2001/XMLSchema");
		Element body = (Element) envelope.appendChild(doc.createElementNS(ENV, "SOAP-ENV:Body"));
		Element resp = (Element) body.appendChild(
				doc.createElementNS(call.getNamespaceURI(), "ns1:" + call.getLocalName() + "Response"));
		resp.setAttributeNS(ENV, "SOAP-ENV:encodingStyle", "http://schemas.xmlsoap.org/soap/encoding/");
		Element ret = (Element) resp.appendChild(doc.createElement("return"));
		ret.setAttribute("xsi:type", "xsd:string");
		ret.setTextContent(answer);
		return doc;
	}

	private static String serialize(Document doc) throws Exception {
		StringWriter out = new StringWriter();
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(out));
		return out.toString();
	}

	/** Computes the answer document of one query from the request and the registry. */
	private Document answer(String method, Element request) throws Exception {
		Document out = factory().newDocumentBuilder().newDocument();
		Element root = (Element) out.appendChild(out.createElement("RESULT"));
		root.setAttribute("STATUS", "OK");
		Element reg = registry.getDocumentElement();
		String key = "";
		if ("transferAccount".equals(method)) {
			for (Element service : children(request, "SERVICE")) {
				reg.appendChild(registry.importNode(service, true));
				root.appendChild(out.importNode(service, true));
			}
		} else if ("queryAccessPoint".equals(method)) {
			key = text(request, "HOSTNAME") + "/" + text(request, "GAMNAME");
			for (Element host : children(reg, "HOST")) {
				for (Element gam : children(host, "GAM")) {
					if (text(host, "NAME").equals(text(request, "HOSTNAME"))
							&& text(gam, "NAME").equals(text(request, "GAMNAME"))) {
						add(root, "ACCESSPOINT", text(host, "ACCESSPOINT"));
					}
				}
			}
		} else if ("queryServicesByGAM".equals(method)) {
			key = text(request, "GAM_NAME");
			for (Element host : children(reg, "HOST")) {
				for (Element gam : children(host, "GAM")) {
					if (text(gam, "NAME").equals(key)) {
						for (Element service : services("ADDRESS", text(host, "NAME"))) {
							Element e = add(root, "SERVICE", null);
							add(e, "NAME", text(service, "NAME"));
							add(e, "PROVIDER", text(service, "PROVIDER"));
							e.appendChild(out.importNode(children(service, "PRICE").get(0), true));
							add(e, "HOST", text(host, "NAME"));
							add(e, "AP", text(host, "ACCESSPOINT"));
							add(e, "MT", text(gam, "MT"));
						}
					}
				}
			}
		} else {
			String field = null;
			if ("queryPrice".equals(method)) {
				field = "NAME";
				key = text(request, "SERVICE_NAME");
			} else if ("queryServiceByHost".equals(method)) {
				field = "ADDRESS";
				key = text(request, "HOST_NAME");
			} else if ("queryServiceContact".equals(method) || "queryServiceByType".equals(method)) {
				field = "TYPE";
				key = text(request, "SERVICE_TYPE");
			} else if ("queryServiceByProvider".equals(method)) {
				field = "PROVIDER";
				key = text(request, "PROVIDER_NAME");
			} else if (!"queryService".equals(method)) {
				// An unknown method gets an ordinary HTTP 200 response whose RESULT has STATUS
				// ERROR, not the SOAP Fault a SOAP RPC router would return.
				return error(out, "unknown method " + method);
			}
			List<Element> found = services(field, key);
			if ("queryPrice".equals(method) && !found.isEmpty()) {
				Element price = children(found.get(0), "PRICE").get(0);
				add(root, "HARDWARE", text(price, "HARDWARE"));
				add(root, "SOFTWARE", text(price, "SOFTWARE"));
			} else if ("queryServiceByHost".equals(method) && !found.isEmpty()) {
				Element service = found.get(0);
				for (String name : new String[] {"NAME", "TYPE", "PROVIDER", "DESCRIPTION"}) {
					add(root, name, text(service, name));
				}
				Element price = children(service, "PRICE").get(0);
				add(root, "HPRICE", text(price, "HARDWARE"));
				add(root, "SPRICE", text(price, "SOFTWARE"));
			} else if ("queryServiceContact".equals(method)) {
				for (Element service : found) {
					Element e = add(root, "SERVICE", null);
					add(e, "NAME", text(service, "NAME"));
					add(e, "ADDRESS", text(service, "ADDRESS"));
				}
			} else {
				for (Element service : found) {
					root.appendChild(out.importNode(service, true));
				}
			}
		}
		if (!root.hasChildNodes()) {
			return error(out, "no entry for '" + key + "' in the registry (" + method + ")");
		}
		return out;
	}

	/** The registry's services whose field has the value; every service for a null field. */
	private List<Element> services(String field, String value) {
		List<Element> found = new ArrayList<Element>();
		for (Element service : children(registry.getDocumentElement(), "SERVICE")) {
			if (field == null || text(service, field).equals(value)) {
				found.add(service);
			}
		}
		return found;
	}

	private static Element add(Element parent, String name, String value) {
		Element e = (Element) parent.appendChild(parent.getOwnerDocument().createElement(name));
		if (value != null) {
			e.setTextContent(value);
		}
		return e;
	}

	private static Document error(Document out, String reason) {
		Element root = out.getDocumentElement();
		while (root.hasChildNodes()) {
			root.removeChild(root.getFirstChild());
		}
		root.setAttribute("STATUS", "ERROR");
		add(root, "REASON", reason);
		return out;
	}

	public static void main(String[] args) throws Exception {
		GMDServer server = new GMDServer(Integer.parseInt(args[0]), args[1]).start();
		System.out.println("GMD stand-in serving " + args[1] + " on port " + server.getPort());
	}
}
