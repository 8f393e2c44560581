/*
 * Queries a remote directory over Apache SOAP RPC and turns its XML replies into Java objects.
 * Each public query builds a small JDOM request document, sets the RPC method name on the shared
 * Call and sends the serialized text through executeSOAPQuery. It then parses the returned XML
 * string with a SAXBuilder whose entity resolver supplies empty content, and maps the root element
 * into Price, GMDService, ServiceAddress, GAMService or plain strings. The Call and the service
 * URL are set once by a constructor and reused by every query, so the method name and parameters
 * left by one query stay on the Call until the next query replaces them. A root STATUS attribute
 * equal to "ERROR" becomes a GMDQueryException carrying the REASON text.
 */
package org.garritra.gmd.soap.gmdqueryclient;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Properties;
import java.util.Vector;

import org.apache.soap.Fault;
import org.apache.soap.SOAPException;
import org.apache.soap.rpc.Call;
import org.apache.soap.rpc.Parameter;
import org.apache.soap.rpc.Response;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class GMDQuery {
	/**
	 * Shared by every query on this instance: the method name is set per query, while encoding
	 * style and parameters are set in executeSOAPQuery.
	 */
	Call 			myrpc;
	String 			servicePoint;
	
	// resolves every external entity to empty content so responses cannot pull in outside resources
	private static final EntityResolver NO_EXTERNAL_ENTITIES = new EntityResolver() {
		public InputSource resolveEntity(String publicId, String systemId) {
			return new InputSource(new StringReader(""));
		}
	};
	
	/**
	 * Loads GMDQuery.prop from the working directory and copies its keys into system properties.
	 * It then reads the host, port, directory and target service from the garritra.gmd.*
	 * properties. Because StringBuffer.append writes the text null for a null String, an absent
	 * key puts "null" into the URL instead of failing here.
	 */
	public GMDQuery ()throws GMDQueryException{
		
	
		Properties prop = new Properties();
		Enumeration names;
		String pFile = "GMDQuery.prop";
		String key;
		
		// Try-with-resources closes the stream. Any IOException, including a missing file, is
		// rethrown as GMDQueryException without the original cause.
		try (FileInputStream in = new FileInputStream(pFile)) {
			prop.load(in);	
		} catch (IOException e) {	
			throw new GMDQueryException("Failed to load in the property file: " + pFile);		
		}
		
		names = prop.propertyNames();
		while (names.hasMoreElements()){
			key = (String) names.nextElement();
			// Only keys not already set are copied, so a value given on the command line with -D
			// wins over the file.
			if (System.getProperty(key) == null) {
				System.setProperty(key, prop.getProperty(key));
			}
		}
		
		servicePoint = new StringBuffer()
							.append ("http://")
							.append (System.getProperty ("garritra.gmd.GMDHostAddress"))
							.append (":")
							.append (System.getProperty ("garritra.gmd.GMDPort"))
							.append (System.getProperty ("garritra.gmd.SOAPDirectory"))
							.toString();
		
		System.out.println ("Current GMD is on " + servicePoint + "\n");
		
		myrpc = new Call();
		myrpc.setTargetObjectURI(System.getProperty ("garritra.gmd.SOAPQueryService"));
	}
	
	/**
	 * Builds the same URL from the arguments, without reading the property file or touching system
	 * properties.
	 */
	public GMDQuery (String host, int port, String soapDir, String soapServiceName)throws GMDQueryException{
		
		servicePoint = new StringBuffer()
							.append ("http://")
							.append (host)
							.append (":")
							.append (String.valueOf (port))
							.append (soapDir)
							.toString();
		
		System.out.println ("Current GMD is on " + servicePoint + "\n");
		
		myrpc = new Call();
		myrpc.setTargetObjectURI(soapServiceName);
	}
	
	/**
	 * Sends QUERY-PRICE with SERVICE_NAME and reads HARDWARE and SOFTWARE directly under the reply
	 * root as floats; the text "1.5" becomes 1.5f. A reply without a STATUS attribute raises
	 * NullPointerException, and non-numeric text raises NumberFormatException, instead of
	 * GMDQueryException.
	 */
	public Price getPrice (String sName) throws GMDQueryException {
		Element QueryPriceRoot = new Element ("QUERY-PRICE");
		QueryPriceRoot.addContent (new Element ("SERVICE_NAME")
										.setText (sName));
		
		Document QueryPrice = new Document (QueryPriceRoot);
		// The JDOM outputter indents with one space and writes newlines; the server receives this
		// text as the request parameter.
		XMLOutputter outputter = new XMLOutputter(" ", true);
		
		String outReq = outputter.outputString(QueryPrice);
		// The method name must be set before executeSOAPQuery, because the invocation reads it
		// from the shared Call.
		myrpc.setMethodName("queryPrice");
		
		String rxml=null;
		
		// Catching and rethrowing passes the exception through unchanged; it has the same effect
		// as a plain call.
		try{
			rxml = executeSOAPQuery(outReq);
		} catch (GMDQueryException e) {
			throw e;
		}
		
		SAXBuilder builder = new SAXBuilder();
		// The resolver must be installed before build, so that any external entity in the reply is
		// resolved to empty content.
		builder.setEntityResolver(NO_EXTERNAL_ENTITIES);
		Document PriceDetail = null;
				
		try{
			PriceDetail = builder.build(new StringReader(rxml));
		} catch (JDOMException e){
			System.err.println("Request parsing error" +  e.getMessage());
			throw new GMDQueryException ("Parsing result error");
		}
		
		Element priceRoot = PriceDetail.getRootElement();

		// STATUS is checked before any data child is read, so an error reply only needs REASON.
		if (priceRoot.getAttribute("STATUS").getValue().equals("ERROR")){
			throw new GMDQueryException (priceRoot.getChild("REASON").getText());
		}

		float hPrice = Float.parseFloat (priceRoot.getChild("HARDWARE").getText());
		float sPrice = Float.parseFloat (priceRoot.getChild("SOFTWARE").getText());
		
		return new Price (hPrice, sPrice);
		
	}
	
	/**
	 * Prices are read from HPRICE and SPRICE directly under the root, unlike the list queries,
	 * which nest them in PRICE. The returned address is the hName argument, not a value from the
	 * reply.
	 */
	public GMDService getServiceByHost (String hName) throws GMDQueryException {
		Element QueryServiceRoot = new Element ("QUERY-HOST");
		QueryServiceRoot.addContent (new Element ("HOST_NAME")
										.setText (hName));
		
		Document QueryService = new Document (QueryServiceRoot);
		XMLOutputter outputter = new XMLOutputter(" ", true);
		
		String outReq = outputter.outputString(QueryService);
		myrpc.setMethodName("queryServiceByHost");
		
		String rxml=null;
		
		try{
			rxml = executeSOAPQuery(outReq);
		} catch (GMDQueryException e) {
			throw e;
		}
		
		SAXBuilder builder = new SAXBuilder();
		builder.setEntityResolver(NO_EXTERNAL_ENTITIES);
		Document ServiceDetail = null;
				
		try{
			ServiceDetail = builder.build(new StringReader(rxml));
		} catch (JDOMException e){
			System.err.println("Request parsing error" +  e.getMessage());
			throw new GMDQueryException ("Parsing result error");
		}
		
		Element serviceRoot = ServiceDetail.getRootElement();
		String sn, st, pn;
		float hPrice, sPrice;
		String des;
		
		if (serviceRoot.getAttribute("STATUS").getValue().equals("ERROR")){
			throw new GMDQueryException (serviceRoot.getChild("REASON").getText());
		}
		

			sn = serviceRoot.getChild("NAME").getText();
			st = serviceRoot.getChild("TYPE").getText();
			pn = serviceRoot.getChild("PROVIDER").getText();
			hPrice = Float.parseFloat (serviceRoot.getChild("HPRICE").getText());
			sPrice = Float.parseFloat (serviceRoot.getChild("SPRICE").getText());
			des = serviceRoot.getChild("DESCRIPTION").getText();
			
			return new GMDService (sn, st, pn, hName, hPrice, sPrice, des);
		
}
	
	/**
	 * Sends HOSTNAME, a fixed MWNAME of "GRAM Service" and the apiModel argument as GAMNAME, then
	 * returns the ACCESSPOINT text.
	 */
	public String getAccessPointByHost (String hName, String apiModel) throws GMDQueryException {
		Element QueryServiceRoot = new Element ("QUERY-ACCESSPOINT");
		QueryServiceRoot.addContent (new Element ("HOSTNAME")
										.setText (hName));
		QueryServiceRoot.addContent (new Element ("MWNAME")
										.setText ("GRAM Service"));
		QueryServiceRoot.addContent (new Element ("GAMNAME")
										.setText (apiModel));
		
		Document QueryService = new Document (QueryServiceRoot);
		XMLOutputter outputter = new XMLOutputter(" ", true);
		
		String outReq = outputter.outputString(QueryService);
		myrpc.setMethodName("queryAccessPoint");
		
		String rxml=null;
		
		try{
			rxml = executeSOAPQuery(outReq);
		} catch (GMDQueryException e) {
			throw e;
		}
		
		SAXBuilder builder = new SAXBuilder();
		builder.setEntityResolver(NO_EXTERNAL_ENTITIES);
		Document AccessPoint = null;
				
		try{
			AccessPoint = builder.build(new StringReader(rxml));
		} catch (JDOMException e){
			System.err.println("Request parsing error" +  e.getMessage());
			throw new GMDQueryException ("Parsing result error");
		}
		
		Element accessPointRoot = AccessPoint.getRootElement();
		
		if (accessPointRoot.getAttribute("STATUS").getValue().equals("ERROR")){
			throw new GMDQueryException (accessPointRoot.getChild("REASON").getText());
		}
		
		return accessPointRoot.getChild("ACCESSPOINT").getText();
		
}
	
	/**
	 * Every child element of the reply root becomes one ServiceAddress built from its NAME and
	 * ADDRESS children. A root with no children yields an empty iterator.
	 */
	public ListIterator getServiceContactList (String sType) throws GMDQueryException {
		Element QueryServiceContactRoot = new Element ("QUERY-SERVICE-CONTACT");
		QueryServiceContactRoot.addContent (new Element ("SERVICE_TYPE")
												.setText (sType));
		
		Document QueryServiceContact = new Document (QueryServiceContactRoot);
		XMLOutputter outputter = new XMLOutputter(" ", true);
		
		String outReq = outputter.outputString(QueryServiceContact);
		myrpc.setMethodName("queryServiceContact");
		
		String rxml=null;
		
		try{
			rxml = executeSOAPQuery(outReq);
		} catch (GMDQueryException e) {
			throw e;
		}
		
		SAXBuilder builder = new SAXBuilder();
		builder.setEntityResolver(NO_EXTERNAL_ENTITIES);
		Document Services = null;
				
		try{
			Services = builder.build(new StringReader(rxml));
		} catch (JDOMException e){
			// Unlike getPrice, this parse failure is not logged to stderr before it is rethrown.
			throw new GMDQueryException ("Parsing result error");
		}
		
		List children;
		LinkedList sal = new LinkedList();
		Element servicesRoot = Services.getRootElement();
		
		if (servicesRoot.getAttribute("STATUS").getValue().equals("ERROR")){
			throw new GMDQueryException (servicesRoot.getChild("REASON").getText());
		}
		
		// getChildren returns only element children, so whitespace text between entries is
		// ignored.
		children = servicesRoot.getChildren();
		Iterator iterator = children.iterator();
		while (iterator.hasNext()) {
			Element service = (Element)iterator.next();
			sal.add(new ServiceAddress(service.getChild ("NAME").getText(),
								   service.getChild("ADDRESS").getText()));
		}
		
		// The caller receives an untyped ListIterator over a new list that this instance keeps no
		// reference to; its elements are ServiceAddress objects.
		return sal.listIterator();
    }
	
	/**
	 * Sends a TRANSFER-ACCOUNT document under the transferAccount method and returns the raw reply
	 * text without parsing it.
	 */
	public String transfer (String pName ) throws GMDQueryException {
		
		Element TransferServiceRoot = new Element ("TRANSFER-ACCOUNT");
	
		Document TransferService = null;
		XMLOutputter outputter = null;
		
		// The loop runs for i = 0 and 1, producing two SERVICE entries named abcde0 and abcde1
		// with identical remaining fields.
		for ( int i = 0; i <= 1; i++)
		{	Element service = new Element ("SERVICE");
			Element name = new Element("NAME");
			name.setText("abcde" + i);
			service.addContent (name);
			
			Element type = new Element("TYPE");
			type.setText("globus");
			service.addContent (type);

			Element provider = new Element("PROVIDER");
			provider.setText("testprovider");
			service.addContent (provider);

			Element price = new Element("PRICE");
			Element hp = new Element("HARDWARE");
			hp.setText("1.0");
			price.addContent (hp);

			Element sp = new Element("SOFTWARE");
			sp.setText("2.0");
			price.addContent (sp);

			service.addContent (price);

			Element host = new Element("ADDRESS");
			host.setText("testprovider.example");
			service.addContent (host);

			Element des = new Element("DESCRIPTION");
			des.setText("m");
			service.addContent (des);
			
			TransferServiceRoot.addContent(service);
		}
		

		TransferService = new Document (TransferServiceRoot);
		outputter = new XMLOutputter(" ", true);
		
		String outReq = outputter.outputString(TransferService);
		
		// The full request XML is printed to stdout before it is sent.
		System.out.println (outReq);
		myrpc.setMethodName("transferAccount");
	
		String rxml=null;
		
		try{
			rxml = executeSOAPQuery(outReq);
		} catch (GMDQueryException e) {
			throw e;
		}
		
		// No STATUS check is made here, so an error reply reaches the caller as ordinary text.
		return rxml;
		
}
	

	/**
	 * Each entry's type is the sType argument rather than a value from the reply. The prices are
	 * read from PRICE/HARDWARE and PRICE/SOFTWARE inside each entry.
	 */
	public ListIterator getServiceListByType (String sType) throws GMDQueryException {
		Element QueryServiceRoot = new Element ("QUERY-SERVICE");
		QueryServiceRoot.addContent (new Element ("SERVICE_TYPE")
		.setText (sType));
		
		Document QueryService = new Document (QueryServiceRoot);
		XMLOutputter outputter = new XMLOutputter(" ", true);
		
		String outReq = outputter.outputString(QueryService);
		myrpc.setMethodName("queryServiceByType");
		
		String rxml=null;
		
		try{
			rxml = executeSOAPQuery(outReq);
		} catch (GMDQueryException e) {
			throw e;
		}
		
		SAXBuilder builder = new SAXBuilder();
		builder.setEntityResolver(NO_EXTERNAL_ENTITIES);
		Document Services = null;
				
		try{
			Services = builder.build(new StringReader(rxml));
		} catch (JDOMException e){
			throw new GMDQueryException ("Parsing result error");
		}
		
		List children;
		LinkedList sl = new LinkedList();
		Element servicesRoot = Services.getRootElement();
		
		if (servicesRoot.getAttribute("STATUS").getValue().equals("ERROR")){
			throw new GMDQueryException (servicesRoot.getChild("REASON").getText());
		}
		
		children = servicesRoot.getChildren();
		Iterator iterator = children.iterator();
		while (iterator.hasNext()) {
			Element service = (Element)iterator.next();
			sl.add(new GMDService(service.getChild ("NAME").getText(),
								   sType,
								   service.getChild("PROVIDER").getText(),
								   service.getChild("ADDRESS").getText(),
								   Float.parseFloat(service.getChild("PRICE").getChild("HARDWARE").getText()),
								   Float.parseFloat(service.getChild("PRICE").getChild("SOFTWARE").getText()),
								   service.getChild("DESCRIPTION").getText()
								   ));
		}
		
		return sl.listIterator();
	}   
	
	/**
	 * Builds one GAMService per child from NAME, PROVIDER, the nested prices, HOST, AP and MT,
	 * passed in that order to the constructor.
	 */
	public ListIterator getServiceListByGAM (String gam) throws GMDQueryException {
		Element QueryServiceRoot = new Element ("QUERY-GAM");
		QueryServiceRoot.addContent (new Element ("GAM_NAME")
		.setText (gam));
		
		Document QueryService = new Document (QueryServiceRoot);
		XMLOutputter outputter = new XMLOutputter(" ", true);
		
		String outReq = outputter.outputString(QueryService);
		myrpc.setMethodName("queryServicesByGAM");
		
		String rxml=null;
		
		try{
			rxml = executeSOAPQuery(outReq);
		} catch (GMDQueryException e) {
			throw e;
		}
		
		SAXBuilder builder = new SAXBuilder();
		builder.setEntityResolver(NO_EXTERNAL_ENTITIES);
		Document Services = null;
				
		try{
			Services = builder.build(new StringReader(rxml));
		} catch (JDOMException e){
			throw new GMDQueryException ("Parsing result error");
		}
		
		List children;
		LinkedList sl = new LinkedList();
		Element servicesRoot = Services.getRootElement();
		
		if (servicesRoot.getAttribute("STATUS").getValue().equals("ERROR")){
			throw new GMDQueryException (servicesRoot.getChild("REASON").getText());
		}
		
		children = servicesRoot.getChildren();
		Iterator iterator = children.iterator();
		while (iterator.hasNext()) {
			Element service = (Element)iterator.next();
			sl.add(new GAMService(service.getChild ("NAME").getText(),
								   service.getChild("PROVIDER").getText(),								   
								   Float.parseFloat(service.getChild("PRICE").getChild("HARDWARE").getText()),
								   Float.parseFloat(service.getChild("PRICE").getChild("SOFTWARE").getText()),
								   service.getChild("HOST").getText(),
								   service.getChild("AP").getText(),
								   service.getChild("MT").getText()
								 ));
		}
		return sl.listIterator();
	}
	
	/**
	 * Uses the same root name, QUERY-SERVICE, as the type query; only the PROVIDER_NAME child
	 * tells the two requests apart. The pName argument becomes each entry's provider.
	 */
	public ListIterator getServiceListByProvider (String pName) throws GMDQueryException {
		Element QueryServiceRoot = new Element ("QUERY-SERVICE");
		QueryServiceRoot.addContent (new Element ("PROVIDER_NAME")
		.setText (pName));
		
		Document QueryService = new Document (QueryServiceRoot);
		XMLOutputter outputter = new XMLOutputter(" ", true);
		
		String outReq = outputter.outputString(QueryService);
		myrpc.setMethodName("queryServiceByProvider");
		
		String rxml=null;
		
		try{
			rxml = executeSOAPQuery(outReq);
		} catch (GMDQueryException e) {
			throw e;
		}
		
		SAXBuilder builder = new SAXBuilder();
		builder.setEntityResolver(NO_EXTERNAL_ENTITIES);
		Document Services = null;
				
		try{
			Services = builder.build(new StringReader(rxml));
		} catch (JDOMException e){
			throw new GMDQueryException ("Parsing result error");
		}
		
		List children;
		LinkedList sl = new LinkedList();
		Element servicesRoot = Services.getRootElement();
		
		if (servicesRoot.getAttribute("STATUS").getValue().equals("ERROR")){
			throw new GMDQueryException (servicesRoot.getChild("REASON").getText());
		}
		
		children = servicesRoot.getChildren();
		Iterator iterator = children.iterator();
		while (iterator.hasNext()) {
			Element service = (Element)iterator.next();
			sl.add(new GMDService(service.getChild ("NAME").getText(),
								   service.getChild("TYPE").getText(),
								   pName,
								   service.getChild("ADDRESS").getText(),
								   Float.parseFloat(service.getChild("PRICE").getChild("HARDWARE").getText()),
								   Float.parseFloat(service.getChild("PRICE").getChild("SOFTWARE").getText()),
								   service.getChild("DESCRIPTION").getText()
								   ));
		}
		
		return sl.listIterator();
	}
	
	/**
	 * Lists all services and reads every field, including TYPE and PROVIDER, from each entry of
	 * the reply.
	 */
	public ListIterator getServiceList () throws GMDQueryException {

		myrpc.setMethodName("queryService");
		
		String rxml=null;
		
		try{
			// An empty request makes executeSOAPQuery skip setParams, so the Call keeps whatever
			// parameters an earlier query on this instance left on it.
			rxml = executeSOAPQuery("");
		} catch (GMDQueryException e) {
			throw e;
		}
		
		SAXBuilder builder = new SAXBuilder();
		builder.setEntityResolver(NO_EXTERNAL_ENTITIES);
		Document Services = null;
				
		try{
			Services = builder.build(new StringReader(rxml));
		} catch (JDOMException e){
			throw new GMDQueryException ("Parsing result error");
		}
		
		List children;
		LinkedList sl = new LinkedList();
		Element servicesRoot = Services.getRootElement();
		
		if (servicesRoot.getAttribute("STATUS").getValue().equals("ERROR")){
			throw new GMDQueryException (servicesRoot.getChild("REASON").getText());
		}
		
		children = servicesRoot.getChildren();
		Iterator iterator = children.iterator();
		while (iterator.hasNext()) {
			Element service = (Element)iterator.next();
			sl.add(new GMDService(service.getChild ("NAME").getText(),
								   service.getChild("TYPE").getText(),
								   service.getChild("PROVIDER").getText(),
								   service.getChild("ADDRESS").getText(),
								   Float.parseFloat(service.getChild("PRICE").getChild("HARDWARE").getText()),
								   Float.parseFloat(service.getChild("PRICE").getChild("SOFTWARE").getText()),
								   service.getChild("DESCRIPTION").getText()
								   ));
		}
		
		return sl.listIterator();
	}
	
	
	/**
	 * Performs one RPC round trip. It sets the SOAP encoding style, parses servicePoint into a URL
	 * on each call and attaches a non-empty request as the single String parameter inputReq. It
	 * then invokes the Call and returns the return value's toString. A malformed URL, a transport
	 * SOAPException or a SOAP fault each becomes a GMDQueryException.
	 */
	private String executeSOAPQuery (String outReq)throws GMDQueryException{
		
		myrpc.setEncodingStyleURI("http://schemas.xmlsoap.org/soap/encoding/");
		
		URL url = null;
		try{
			url = new URL (servicePoint);
		} catch (MalformedURLException e){
			throw new GMDQueryException(e.getMessage());
		}
		
		// Only a non-empty request replaces the Call's parameters; the empty string is the marker
		// for a query that takes no input.
		if (!outReq.equals("")){
			
			Vector myparams = new Vector(1);
					
			myparams.addElement(new Parameter("inputReq",
								 String.class,
								 outReq,
								 null));
			
			myrpc.setParams( myparams );
		}
		
		Response resp = null;
		
		// invoke the GMD and request the information
		try {
			// The second argument is the SOAPAction header value, sent here as a single space.
			resp = myrpc.invoke( url, " " );
		} catch (SOAPException e) {
			// The SOAPException detail is dropped; callers see only the text "connection error".
			throw new GMDQueryException("connection error");
		}
		
		Parameter result = null;
		
		// check the response from GMD
		if (resp.generatedFault()) {
			Fault fault = resp.getFault();
			// The fault string is prefixed with "GMD Error:", so it can be told apart from a
			// REASON message.
			throw new GMDQueryException("GMD Error:"+ fault.getFaultString());
		} else {
			result = resp.getReturnValue();
		}
		
		return result.getValue().toString(); 
		
	}
}
