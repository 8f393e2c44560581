package org.garritra.broker.services.info;

/**
 * A replica catalog (information service type 602), for lfn:/ names.
 */
public class ReplicaCatalog extends CatalogService {

	private static final long serialVersionUID = 1L;

	public ReplicaCatalog(String name, String address) {
		// Only the type differs from SrbMCAT. Queries work as in CatalogService.
		super(name, 602, address);
	}
}
