package org.garritra.broker.parsers;

import org.garritra.broker.common.Broker;
import org.garritra.broker.services.info.ReplicaCatalog;
import org.garritra.broker.services.info.SrbMCAT;
import org.garritra.schemas.xgrl.x2006.x06.xgrl.ServiceDescriptionDocument;
import org.garritra.schemas.xgrl.x2006.x06.xgrl.ServiceDescriptionDocument.ServiceDescription;
import org.garritra.scs.services.SCSComputeServer;
import org.w3c.dom.Node;

/**
 * Reads a service description into an application: SCS compute servers, and SRB MCAT
 * and replica catalog information services at their catalog addresses.
 */
public class ServiceParser extends DescriptionParser {

	public void parseServices(String applicationId, Node serviceNode, Broker broker) throws Exception {
		ServiceDescriptionDocument doc = ServiceDescriptionDocument.Factory.parse(serviceNode);
		// Validation comes first, so an invalid description adds no service at all.
		validate(doc);
		ServiceDescription description = doc.getServiceDescription();
		// Compute servers are added before information services, each group in document order.
		for (ServiceDescription.ComputeServer cs : description.getComputeServerArray()) {
			// SCS is the only middleware the schema allows
			broker.addService(applicationId, new SCSComputeServer(cs.getHostname()));
		}
		for (ServiceDescription.InformationService is : description.getInformationServiceArray()) {
			// Every information service whose type is not SRBMCAT becomes a replica catalog.
			if (is.getType() == ServiceDescription.InformationService.Type.SRBMCAT) {
				broker.addService(applicationId, new SrbMCAT(is.getName(), is.getAddress()));
			} else {
				broker.addService(applicationId, new ReplicaCatalog(is.getName(), is.getAddress()));
			}
		}
	}
}
