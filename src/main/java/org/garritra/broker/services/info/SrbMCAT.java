package org.garritra.broker.services.info;

/**
 * The SRB metadata catalog (information service type 600), for srb:/ names.
 */
public class SrbMCAT extends CatalogService {

	private static final long serialVersionUID = 1L;

	public SrbMCAT(String name, String address) {
		// Only the type differs from ReplicaCatalog. Queries work as in CatalogService.
		super(name, 600, address);
	}
}
