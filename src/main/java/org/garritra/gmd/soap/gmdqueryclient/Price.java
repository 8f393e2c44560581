package org.garritra.gmd.soap.gmdqueryclient;

/** 
 * <p><em>Title:</em>Price</p>
 * <p><em>Description:</em>This class creates and keeps the Price of a service.</p>
 *
 */

public class Price {
	private float hardwarePrice;
	private float softwarePrice;
	
	/**
	 * This is the Class constructor.
	 * It receives the Hardware and Software prices and initializes the
	 * internal attributes.
	 */
	public Price(float hPrice, float sPrice) {
		hardwarePrice = hPrice;
		softwarePrice = sPrice;
	}

	/**
	 * This method returns the Hardware price.
	 */
	 
	public float getHardwarePrice() {
		return hardwarePrice;
	}

	/**
	 * This method returns the Software price.
	 */
	 
	public float getSoftwarePrice() {
		return softwarePrice;
	}
	
	/**
	 * Hardware price is in G$ per CPU-second and software price in G$ per operation. For example,
	 * 1.0 and 2.0 print as "G$1.0/CPU-Sec" and "G$2.0/Operation".
	 */
	public String toString(){
		return "Hardware Price is G$" + hardwarePrice + "/CPU-Sec" + "\n" +
							"Software Price is G$" + softwarePrice + "/Operation";
	}
}
