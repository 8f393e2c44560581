package org.garritra.gmd.soap.gmdqueryclient;

/** 
 * <p><em>Title:</em>ServiceAddress</p>
 * <p><em>Description:</em>This class holds the information of a GE Service and its Address.</p>
 *
 */

public class ServiceAddress {
	/**
	 * Name and address pair read from one service-contact entry; set only in the constructor.
	 */
	private String serviceName = null;
	private String address = null;
	
	public ServiceAddress(String sName, String addr){
		serviceName = sName;
		address = addr;
	}
	
	public String getName ()
	{
		return serviceName;
	}
	
	public String getAddress ()
	{
		return address;
	}
}
