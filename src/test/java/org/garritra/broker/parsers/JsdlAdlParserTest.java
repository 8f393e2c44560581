/*
 * Tests JsdlParser and AdlParser against a fresh Broker for each test. Each parser turns JSDL or
 * ADL into jobs stored under the one application id created in setUp. The checks cover command
 * order and copy locations, walltime requirements, fallback names, replica lookup through a local
 * catalog server, and rejecting invalid input without storing jobs.
 */
package org.garritra.broker.parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.garritra.broker.common.ApplicationContext;
import org.garritra.broker.common.Broker;
import org.garritra.broker.common.Job;
import org.garritra.broker.common.security.UserCredential;
import org.garritra.broker.exceptions.GridBrokerException;
import org.garritra.broker.jobdescription.commands.CopyCommand;
import org.garritra.broker.jobdescription.commands.ExecuteCommand;
import org.garritra.broker.parsers.jsdl.AdlParser;
import org.garritra.broker.parsers.jsdl.JsdlParser;
import org.garritra.broker.services.info.ReplicaCatalog;
import org.garritra.stubs.catalog.CatalogServer;
import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Node;

public class JsdlAdlParserTest {

	private static final String SIMULATION = "examples/parsers/simulation.jsdl";

	private Broker broker;

	private JsdlParser parser;

	private String appId;

	@Before
	public void setUp() throws Exception {
		broker = new Broker();
		parser = new JsdlParser();
		// The application must exist and its id must be set on the parser before any parse, since
		// the parsed jobs are stored and looked up under that id.
		appId = broker.createApplication(new ApplicationContext("tester"));
		parser.setApplicationId(appId);
	}

	/**
	 * Namespace-aware parsing keeps the JSDL namespace that jsdl() declares on the elements.
	 * Returns the root element, not the Document.
	 */
	static Node dom(String xml) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		return factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes())).getDocumentElement();
	}

	/**
	 * Wraps the body in JobDefinition and JobDescription in the default JSDL namespace.
	 */
	private static String jsdl(String body) {
		return "<JobDefinition xmlns='http://schemas.ggf.org/jsdl/2005/11/jsdl'><JobDescription>" + body
				+ "</JobDescription></JobDefinition>";
	}

	@Test
	public void jsdlFileBecomesOneJobWithOrderedCommandsAndWalltimes() throws Exception {
		parser.parseWorkUnits(SIMULATION, broker);
		assertEquals(1, broker.getJobs(appId).size());
		Job job = broker.getJob(appId, "simulation7");
		assertEquals(Job.STATUS_NEW, job.getStatus());
		// Walltimes come back as decimal strings, for example 60.0 and 3600.0.
		assertEquals("60.0", job.getRequirements().getProperty("QUEUE_MIN_WALLTIME"));
		assertEquals("3600.0", job.getRequirements().getProperty("QUEUE_MAX_WALLTIME"));
		List<?> commands = job.getTask().getCommands();
		assertEquals(3, commands.size());
		// Commands keep document order: stage-in, execute, stage-out. The stage-in copies from
		// location 1203 to 1201 and the stage-out copies the reverse way.
		CopyCommand in = (CopyCommand) commands.get(0);
		assertEquals(1203, in.getSourceLocation());
		// Without a catalog, the source stays as the variable name $input.
		assertEquals("$input", in.getSource());
		assertEquals(1201, in.getDestinationLocation());
		assertEquals("/opt/climate/bin/simulate", ((ExecuteCommand) commands.get(1)).getExecutable());
		CopyCommand out = (CopyCommand) commands.get(2);
		assertEquals(1201, out.getSourceLocation());
		assertEquals(1203, out.getDestinationLocation());
		assertEquals(appId, job.getApplication().getId());
	}

	@Test
	public void unnamedJobGetsTheNextFallbackName() throws Exception {
		Job first = parser.parseJob(dom(jsdl("<Application/>")), broker);
		Job second = parser.parseJob(dom(jsdl("<Application/>")), broker);
		// Fallback names are "j" followed by a number, and the counter carries over between
		// parses. For example, if the first job is j7, the second must be j8.
		assertTrue(first.getName().matches("j\\d+"));
		assertEquals("j" + (Long.parseLong(first.getName().substring(1)) + 1), second.getName());
		// An empty Application element yields no commands.
		assertTrue(second.getTask().getCommands().isEmpty());
	}

	@Test
	public void jobWithoutApplicationHoldsOnlyItsCopies() throws Exception {
		Job job = parser.parseJob(dom(jsdl("<DataStaging><FileName>out.dat</FileName><CreationFlag>overwrite"
				+ "</CreationFlag><Target><URI>file:///tmp/out.dat</URI></Target></DataStaging>")), broker);
		// Without an Application element, only the stage-out copy remains, again with source
		// location 1201.
		assertEquals(1, job.getTask().getCommands().size());
		assertEquals(1201, ((CopyCommand) job.getTask().getCommands().get(0)).getSourceLocation());
	}

	@Test
	public void namedLfnStageInGetsOneValuePerReplica() throws Exception {
		// Port 0 picks a free port. The catalog is added as a service, with credential c1 mapped
		// to it, so the parser can resolve $input.
		CatalogServer catalog = new CatalogServer(0, "examples/parsers/catalog.txt").start();
		broker.addService(appId, new ReplicaCatalog("replicas", catalog.getAddress()));
		broker.addCredential(appId, new UserCredential("c1", "griduser", "pw"));
		broker.addCredentialMapping(appId, "c1", "replicas");
		parser.parseWorkUnits(SIMULATION, broker);
		// The catalog is closed right after parsing, so every lookup has to happen during the
		// parse.
		catalog.close();
		// Each replica becomes one value of $input, in catalog order.
		assertEquals(Arrays.asList("gsiftp://node1.example.org/data/input.dat",
				"gsiftp://node2.example.org/mirror/input.dat"),
				broker.getJob(appId, "simulation7").getVariableValueTable().get("$input"));
	}

	@Test
	public void invalidJsdlStoresNothingAndNamesTheFault() throws Exception {
		try {
			// A DataStaging element without FileName is invalid. The error names that element, and
			// the check at the end shows no job was stored.
			parser.parseWorkUnits(dom(jsdl("<DataStaging><Source/></DataStaging>")), broker);
			fail("invalid JSDL was accepted");
		} catch (GridBrokerException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("FileName"));
		}
		assertTrue(broker.getJobs(appId).isEmpty());
	}

	@Test
	public void adlStoresInlineAndFileJobsInOneApplication() throws Exception {
		AdlParser adl = new AdlParser();
		adl.setApplicationId(appId);
		adl.parseWorkUnits("examples/parsers/application.adl", broker);
		// The ADL gives two jobs. analyse has an execute command first, and postprocess holds two
		// commands.
		assertEquals(2, broker.getJobs(appId).size());
		assertEquals("/opt/climate/bin/analyse",
				((ExecuteCommand) broker.getJob(appId, "analyse").getTask().getCommands().get(0)).getExecutable());
		assertEquals(2, broker.getJob(appId, "postprocess").getTask().getCommands().size());
	}
}
