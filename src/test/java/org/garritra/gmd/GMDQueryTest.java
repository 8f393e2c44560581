/*
 * Tests the GMDQuery SOAP client against an in-process GMDServer that serves
 * examples/gmd/registry.xml. A new server and client are made before each test and the server is
 * stopped after it, so no state carries over between tests. The tests check that each query
 * returns the registry values for its key and that transfer reports OK together with the services
 * it sent. They also check that a server-side failure arrives as a GMDQueryException carrying the
 * server's message, and that an unreachable port gives "connection error".
 */
package org.garritra.gmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import org.garritra.gmd.soap.gmdqueryclient.GAMService;
import org.garritra.gmd.soap.gmdqueryclient.GMDQuery;
import org.garritra.gmd.soap.gmdqueryclient.GMDQueryException;
import org.garritra.gmd.soap.gmdqueryclient.GMDService;
import org.garritra.gmd.soap.gmdqueryclient.ServiceAddress;
import org.garritra.stubs.gmd.GMDServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class GMDQueryTest {

	private GMDServer server;

	private GMDQuery gmd;

	@Before
	public void start() throws Exception {
		// Port 0 lets the system pick a free port, and getPort reports the port actually bound, so
		// runs do not collide on a fixed port.
		server = new GMDServer(0, "examples/gmd/registry.xml").start();
		gmd = new GMDQuery("127.0.0.1", server.getPort(), "/soap/servlet/rpcrouter", "urn:gmd");
	}

	@After
	public void stop() {
		server.stop();
	}

	/**
	 * The list queries return iterators whose elements are GMDService or GAMService objects; any
	 * other element type fails the cast below with a ClassCastException.
	 */
	private static List<String> names(ListIterator it) {
		List<String> names = new ArrayList<String>();
		while (it.hasNext()) {
			Object o = it.next();
			names.add(o instanceof GMDService ? ((GMDService) o).getName() : ((GAMService) o).getName());
		}
		return names;
	}

	@Test
	public void eachQueryAnswersTheRegistryValuesOfItsKey() throws Exception {
		assertEquals(3.0f, gmd.getPrice("render-farm").getHardwarePrice(), 0.0f);
		assertEquals(1.25f, gmd.getPrice("render-farm").getSoftwarePrice(), 0.0f);
		GMDService byHost = gmd.getServiceByHost("node1.example.org");
		assertEquals("climate-sim", byHost.getName());
		assertEquals("gridco", byHost.getProvider());
		assertEquals(0.5f, byHost.getSPrice(), 0.0f);
		assertEquals("https://node1.example.org:8443/jobmanager-pbs",
				gmd.getAccessPointByHost("node1.example.org", "gram2"));
		ServiceAddress contact = (ServiceAddress) gmd.getServiceContactList("condor").next();
		assertEquals("render-farm", contact.getName());
		assertEquals("node2.example.org", contact.getAddress());
		GMDService byType = (GMDService) gmd.getServiceListByType("globus").next();
		assertEquals("Climate simulation cluster", byType.getDescription());
		GAMService byGam = (GAMService) gmd.getServiceListByGAM("condor-g").next();
		assertEquals("node2.example.org:9618", byGam.getAccessPoint());
		assertEquals("Condor Service", byGam.getMiddlewareType());
		// A provider query answers only that provider's services, here the single render-farm
		// entry.
		assertEquals(List.of("render-farm"), names(gmd.getServiceListByProvider("renderco")));
		// This list query goes through a client built with the path "/", and its expected order is
		// climate-sim then render-farm, so the order of the result is part of what is checked.
		assertEquals(List.of("climate-sim", "render-farm"),
				names(new GMDQuery("127.0.0.1", server.getPort(), "/", "urn:gmd").getServiceList()));
	}

	@Test
	public void transferAnswersTheServicesItSent() throws Exception {
		String answer = gmd.transfer("testprovider");
		assertTrue(answer.contains("<RESULT STATUS=\"OK\">"));
		assertTrue(answer.contains("<NAME>abcde0</NAME>") && answer.contains("<NAME>abcde1</NAME>"));
	}

	@Test
	public void unknownNameRaisesTheServersReason() throws Exception {
		try {
			gmd.getPrice("no-such-service");
			fail("no exception");
		} catch (GMDQueryException e) {
			// The exact message text is compared, so the server's wording and the way the client
			// passes it on must stay unchanged.
			assertEquals("no entry for 'no-such-service' in the registry (queryPrice)", e.getMessage());
		}
	}

	@Test
	public void closedPortIsAConnectionError() throws Exception {
		int port;
		// The socket is closed when the try block ends, leaving a port number on which nothing is
		// expected to listen.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		try {
			new GMDQuery("127.0.0.1", port, "/", "urn:gmd").getServiceList();
			fail("no exception");
		} catch (GMDQueryException e) {
			assertEquals("connection error", e.getMessage());
		}
	}
}
