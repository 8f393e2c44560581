package org.garritra.examples;

import org.garritra.broker.common.Broker;
import org.garritra.broker.common.security.UserCredential;
import org.garritra.broker.parsers.jsdl.AdlParser;
import org.garritra.broker.parsers.jsdl.JsdlParser;
import org.garritra.broker.services.info.ReplicaCatalog;
import org.garritra.stubs.catalog.CatalogServer;

/**
 * Parses a JSDL file and an ADL file into one application of a broker, resolving the
 * JSDL's lfn:/ stage-in through a replica catalog, and prints the stored jobs.
 * Run from the repository root.
 */
public class ParserExample {

	public static void main(String[] args) throws Exception {
		// Port 0; the catalog's address is read back with getAddress rather than fixed.
		CatalogServer catalog = new CatalogServer(0, "examples/parsers/catalog.txt").start();
		Broker broker = new Broker();

		JsdlParser jsdl = new JsdlParser();
		// The application must exist before the catalog, credential and mapping can be attached to
		// its id. parseWorkUnits runs only after them, since its lfn:/ stage-in is resolved
		// through that catalog.
		jsdl.parseApplication("examples/parsers/simulation.jsdl", broker);
		String appId = jsdl.getApplicationId();
		broker.addService(appId, new ReplicaCatalog("replicas", catalog.getAddress()));
		broker.addCredential(appId, new UserCredential("cred1", "griduser", "secret"));
		// The mapping key is the service's name, which getCredentialsForService looks up.
		broker.addCredentialMapping(appId, "cred1", "replicas");

		jsdl.parseWorkUnits("examples/parsers/simulation.jsdl", broker);
		AdlParser adl = new AdlParser();
		// The ADL's work units join the JSDL's application instead of making a new one.
		adl.setApplicationId(appId);
		adl.parseWorkUnits("examples/parsers/application.adl", broker);

		System.out.println(broker.getApplication(appId));
		for (Object job : broker.getJobs(appId)) {
			System.out.println(job);
		}
		catalog.close();
	}
}
