/*
 * Stand-in for the SRB MCAT and the replica location server that SrbMCAT and
 * ReplicaCatalog query: it serves a catalog kept in a plain file, one logical
 * name a line followed by its replica file names. A client sends "user name" on
 * one line and gets the replicas of that name, one a line.
 * Usage: CatalogServer port catalog-file
 */
package org.garritra.stubs.catalog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;

public class CatalogServer implements Runnable {

	private final ServerSocket socket;

	private final String catalogFile;

	public CatalogServer(int port, String catalogFile) throws IOException {
		this.socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		this.catalogFile = catalogFile;
	}

	/** The address clients are given: host:port. */
	public String getAddress() {
		return "127.0.0.1:" + socket.getLocalPort();
	}

	/** Serves on a daemon thread. */
	public CatalogServer start() {
		Thread t = new Thread(this, "catalog");
		t.setDaemon(true);
		t.start();
		return this;
	}

	public void run() {
		while (!socket.isClosed()) {
			try (Socket client = socket.accept()) {
				String request = new BufferedReader(new InputStreamReader(client.getInputStream())).readLine();
				String name = request == null ? "" : request.trim().substring(request.trim().indexOf(' ') + 1);
				PrintWriter out = new PrintWriter(client.getOutputStream());
				for (String line : Files.readAllLines(Paths.get(catalogFile))) {
					String[] fields = line.trim().split("\\s+");
					if (fields[0].equals(name)) {
						for (int i = 1; i < fields.length; i++) {
							out.println(fields[i]);
						}
					}
				}
				out.flush();
			} catch (IOException e) {
				if (!socket.isClosed()) {
					e.printStackTrace();
				}
			}
		}
	}

	public void close() throws IOException {
		socket.close();
	}

	public static void main(String[] args) throws Exception {
		CatalogServer server = new CatalogServer(Integer.parseInt(args[0]), args[1]);
		System.out.println("Catalog serving " + args[1] + " at " + server.getAddress());
		server.run();
	}
}
