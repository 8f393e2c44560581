package org.garritra.gmd.soap.gmdqueryclient;

/**
 * One service reachable through a grid access model (GAM), as returned by
 * getServiceListByGAM. Fields are set only by the constructor.
 */
public class GAMService {
	private String name;
	private String provider;
	private float hPrice;
	private float sPrice;
	private String host;
	private String accessPoint;
	private String middlewareType;

	/**
	 * Arguments map in order to name, provider, hPrice, sPrice, host, accessPoint and
	 * middlewareType. There are no setters, so an instance never changes after construction.
	 */
	public GAMService(String sn, String pn, float hp, float sp, String hn, String ap, String mt) {
		name = sn;
		provider = pn;
		hPrice = hp;
		sPrice = sp;
		host = hn;
		accessPoint = ap;
		middlewareType = mt;
	}

	public String getName() {
		return name;
	}

	public String getProvider() {
		return provider;
	}

	public float getHPrice() {
		return hPrice;
	}

	public float getSPrice() {
		return sPrice;
	}

	public String getHost() {
		return host;
	}

	public String getAccessPoint() {
		return accessPoint;
	}

	public String getMiddlewareType() {
		return middlewareType;
	}
}
