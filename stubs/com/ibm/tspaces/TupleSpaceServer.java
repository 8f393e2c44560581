/*
 * Stand-in for IBM TSpaces (not to be had): the tuple space server. It matches each
 * tuple written to a named space against the templates registered on that space and
 * sends it to each matching registrant.
 * Usage: TupleSpaceServer port
 */
package com.ibm.tspaces;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TupleSpaceServer implements Runnable {

	private static class Registration {
		String space;
		SuperTuple template;
		ObjectOutputStream out;
		Socket socket;
	}

	private final ServerSocket server;

	private final Map<Integer, Registration> registrations = new HashMap<Integer, Registration>();

	private int lastSeq;

	private long lastTupleId;

	public TupleSpaceServer(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public TupleSpaceServer start() {
		Thread t = new Thread(this, "tuplespace-server");
		t.setDaemon(true);
		t.start();
		return this;
	}

	public void run() {
		while (!server.isClosed()) {
			try {
				Socket socket = server.accept();
				new Thread(() -> serve(socket)).start();
			} catch (IOException e) {
				// closed
			}
		}
	}

	public void close() throws IOException {
		server.close();
	}

	private void serve(Socket socket) {
		try {
			ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
			Object[] request = (Object[]) in.readObject();
			ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
			synchronized (out) {
				// a registration's events wait for its sequence number to be sent first
				out.writeObject(handle(request, out, socket));
				out.flush();
			}
			if (!"register".equals(request[0])) {
				socket.close();
			}
		} catch (IOException | ClassNotFoundException e) {
			System.err.println("tuple space request failed: " + e);
		}
	}

	private synchronized Object handle(Object[] request, ObjectOutputStream out, Socket socket) {
		String command = (String) request[0];
		if ("write".equals(command)) {
			SuperTuple tuple = (SuperTuple) request[2];
			tuple.tupleId = ++lastTupleId;
			for (Registration r : new ArrayList<Registration>(registrations.values())) {
				if (r.space.equals(request[1]) && r.template.matches(tuple)) {
					send(r, tuple);
				}
			}
			return tuple.tupleId;
		} else if ("register".equals(command)) {
			Registration r = new Registration();
			r.space = (String) request[1];
			r.template = (SuperTuple) request[2];
			r.out = out;
			r.socket = socket;
			registrations.put(++lastSeq, r);
			return lastSeq;
		} else if ("deregister".equals(command)) {
			Registration r = registrations.remove(request[1]);
			if (r != null) {
				try {
					r.socket.close();
				} catch (IOException e) {
					// already closed
				}
			}
			return r != null;
		}
		return new Tuple("Running");
	}

	private void send(Registration r, SuperTuple tuple) {
		try {
			synchronized (r.out) {
				r.out.writeObject(tuple);
				r.out.flush();
			}
		} catch (IOException e) {
			registrations.values().remove(r);
		}
	}

	public static void main(String[] args) throws Exception {
		TupleSpaceServer server = new TupleSpaceServer(Integer.parseInt(args[0]));
		System.out.println("Tuple space server on port " + server.getPort());
		server.run();
	}
}
