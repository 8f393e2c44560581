package org.garritra.broker.services.info;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collection;

import org.garritra.broker.common.DataFile;
import org.garritra.broker.common.InformationService;
import org.garritra.broker.common.security.UserCredential;

/**
 * An information service that maps logical file names to their replicas, reached at
 * "host:port": it is sent the user and the logical name on one line and answers the
 * replica file names, one a line.
 */
public abstract class CatalogService extends InformationService {

	private static final long serialVersionUID = 1L;

	private String address;

	protected CatalogService(String name, int informationServiceType, String address) {
		super(name, informationServiceType);
		this.address = address;
	}

	/**
	 * The replicas the catalog holds for the logical name.
	 */
	public Collection queryDataFiles(String logicalName, UserCredential credential) throws Exception {
		// The port is whatever follows the last colon: "host:7000" gives host "host" and port
		// 7000. The address must hold a colon and a numeric port.
		int colon = address.lastIndexOf(':');
		Collection<DataFile> files = new ArrayList<DataFile>();
		// The socket closes when reading ends, even on failure. Any failure propagates to the
		// caller.
		try (Socket socket = new Socket(address.substring(0, colon),
				Integer.parseInt(address.substring(colon + 1)))) {
			// Autoflush on println sends the request line at once. The reply is then read until
			// the server closes the stream.
			PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
			out.println((credential == null ? "anonymous" : credential.getUsername()) + " " + logicalName);
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				// Blank lines are skipped, and each replica name is trimmed.
				if (!line.trim().isEmpty()) {
					files.add(new DataFile(logicalName, line.trim()));
				}
			}
		}
		return files;
	}
}
