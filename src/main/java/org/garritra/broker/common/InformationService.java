package org.garritra.broker.common;

/**
 * A service that answers questions about the grid (service type 1003).
 */
public abstract class InformationService extends Service {

	private static final long serialVersionUID = 1L;

	private int informationServiceType;

	protected InformationService(String name, int informationServiceType) {
		// Type 1003 is what getServices(…, 1003) selects. informationServiceType tells the kinds
		// apart.
		super(name, 1003);
		this.informationServiceType = informationServiceType;
	}

	/** 600 SRB MCAT, 602 replica catalog. */
	public int getInformationServiceType() {
		return informationServiceType;
	}
}
