/*
 * Holds one directory entry with its name, type, provider, address, hardware and software prices,
 * and description. The fields are set only by the constructor, and toString lays them out as a
 * fixed-width block.
 */
package org.garritra.gmd.soap.gmdqueryclient;

public class GMDService {
	private String name;
	private String type;
	private String provider;
	private String address;
	private float hPrice;
	private float sPrice;
	private String description;
	
	public GMDService(String sn, String st, String pn, String addr, float hp, float sp, String des) {
		name = sn;
		type = st;
		provider = pn;
		address = addr;
		hPrice = hp;
		sPrice = sp;
		description = des;
	}
	
	public String getDescription(){
		return description;
	}
	
	public float getHPrice() {
		return hPrice;
	}
	
	public String getProvider(){
		return provider;
	}
	
   /**
    * This method returns the service name
    */
	public String getName(){
		return name;
	}
	
   /**
    * This method returns the service type
    */
	public String getType () {
		return type;
	}
	
   /**
    * This method returns the software price
    */
	public float getSPrice () {
		return sPrice;
	}
	
   /**
    * This method returns the service access address
    */
	public String getAddress () {
		return address;
	}
	
	/**
	 * Right-pads the name to 10 characters, the type and address to 25, the provider to 20 and
	 * each price to 5; longer values are kept whole, not cut. A hardware price of 1.5 prints as
	 * "1.5" plus two spaces. The address is labelled Host, the description is labelled Path and is
	 * not padded. A null string field raises NullPointerException in the StringBuffer constructor.
	 */
	public String toString(){
		StringBuffer nName = new StringBuffer (name);
		StringBuffer nType = new StringBuffer (type);
		StringBuffer nProvider = new StringBuffer (provider);
		StringBuffer nAddress = new StringBuffer (address);
		StringBuffer nHP = new StringBuffer (Float.toString(hPrice));
		StringBuffer nSP = new StringBuffer (Float.toString(sPrice));
		
		if (name.length() < 10){
			for ( int i = 0; i< 10 - name.length() ; i++ ) {
				nName.append(" ");
			}
		}
		
		if (type.length() < 25){
			for ( int i = 0; i < 25 - type.length() ; i++ ) {
				nType.append(" ");
			}
		}
		
		if (provider.length() < 20){
			for ( int i = 0; i < 20 - provider.length() ; i++ ) {
				nProvider.append(" ");
			}
		}
		
		if (address.length() < 25){
			for ( int i = 0; i < 25 - address.length() ; i++ ) {
				nAddress.append(" ");
			}
		}
		
		// The price padding is measured on Float.toString, so 10.25 is already 5 characters and
		// gets no padding.
		if (Float.toString(hPrice).length() < 5){
			for (int i = 0; i < 5 - Float.toString(hPrice).length() ; i++ ) {
				nHP.append(" ");
			}
		}
		
		if (Float.toString(sPrice).length() < 5){
			for (int i = 0; i < 5 - Float.toString(sPrice).length() ; i++ ) {
				nSP.append(" ");
			}
		}
		
		return "Name:" + nName + "\n" +
						   "Type:" + nType + "\n" +
						   "Provider:"+ nProvider + "\n" +
						   "Host:" + nAddress + "\n" + 
						   "Path:" + description + "\n" +
						   "Price:" + "(Hardware G$/CPU-Sec)" + nHP + "\t" + "(Software G$/Operation)" + nSP + "\n";
	}

}
