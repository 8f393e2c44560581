/*
 * Runs each GMDQuery lookup once and prints the result: a service's price, the service on a host,
 * an access point by host and middleware, then several service lists. print walks a ListIterator
 * whose items may be GMDService, GAMService or ServiceAddress and prints each kind's fields on an
 * indented line. A final price lookup of an unknown name shows the GMDQueryException.
 */
package org.garritra.examples;

import java.util.ListIterator;

import org.garritra.gmd.soap.gmdqueryclient.GAMService;
import org.garritra.gmd.soap.gmdqueryclient.GMDQuery;
import org.garritra.gmd.soap.gmdqueryclient.GMDQueryException;
import org.garritra.gmd.soap.gmdqueryclient.GMDService;
import org.garritra.gmd.soap.gmdqueryclient.Price;
import org.garritra.gmd.soap.gmdqueryclient.ServiceAddress;

/**
 * Asks the GMD named in GMDQuery.prop (working directory: examples/gmd) every query.
 */
public class GMDExample {

	private static void print(String title, ListIterator it) {
		System.out.println(title);
		while (it.hasNext()) {
			Object o = it.next();
			if (o instanceof GMDService) {
				GMDService s = (GMDService) o;
				System.out.println("  " + s.getName() + " " + s.getType() + " " + s.getProvider() + " "
						+ s.getAddress() + " " + s.getHPrice() + "/" + s.getSPrice() + " " + s.getDescription());
			} else if (o instanceof GAMService) {
				GAMService g = (GAMService) o;
				System.out.println("  " + g.getName() + " " + g.getProvider() + " " + g.getHost() + " "
						+ g.getAccessPoint() + " " + g.getMiddlewareType());
			} else {
				// Any item that is neither of the two earlier types is cast here, so an item of
				// some other class fails with ClassCastException.
				ServiceAddress a = (ServiceAddress) o;
				System.out.println("  " + a.getName() + " " + a.getAddress());
			}
		}
	}

	public static void main(String[] args) throws Exception {
		GMDQuery gmd = new GMDQuery();
		Price price = gmd.getPrice("climate-sim");
		System.out.println("price of climate-sim: " + price.getHardwarePrice() + " / " + price.getSoftwarePrice());
		GMDService byHost = gmd.getServiceByHost("node2.example.org");
		System.out.println("service on node2.example.org: " + byHost.getName() + " " + byHost.getType());
		System.out.println("access point: " + gmd.getAccessPointByHost("node1.example.org", "gram2"));
		print("contacts of type globus:", gmd.getServiceContactList("globus"));
		print("services of type condor:", gmd.getServiceListByType("condor"));
		print("services by GAM gram2:", gmd.getServiceListByGAM("gram2"));
		System.out.println("transfer: " + gmd.transfer("testprovider"));
		print("services of testprovider:", gmd.getServiceListByProvider("testprovider"));
		// A fresh GMDQuery is used for the full list, not gmd.
		print("all services:", new GMDQuery().getServiceList());
		// Only GMDQueryException is caught, so any other failure of this lookup leaves main
		// through its throws clause.
		try {
			gmd.getPrice("no-such-service");
		} catch (GMDQueryException e) {
			System.out.println("GMDQueryException: " + e.getMessage());
		}
	}
}
