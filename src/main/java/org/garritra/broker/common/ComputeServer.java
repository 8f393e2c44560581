package org.garritra.broker.common;

/**
 * A server that runs jobs (service type 1004), named by its hostname.
 */
public abstract class ComputeServer extends Service {

	private static final long serialVersionUID = 1L;

	private String hostname;

	protected ComputeServer(String hostname) {
		// The hostname doubles as the service name. Type 1004 is what the scheduler asks the
		// broker for.
		super(hostname, 1004);
		this.hostname = hostname;
	}

	public String getHostname() {
		return hostname;
	}

	/** The middleware the server speaks (816 SCS). */
	public abstract int getMiddlewareType();
}
