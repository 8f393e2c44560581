/*
 * Stand-in for IBM TSpaces (not to be had): the client of one named tuple
 * space on a TupleSpaceServer. Each request is one serialized Object[] on its own
 * connection; an event registration keeps its connection, on which the server
 * sends the matching tuples, and a thread calls the callback for each.
 */
package com.ibm.tspaces;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;

public class TupleSpace {

	private final String name;

	private final String host;

	private final int port;

	public TupleSpace(String name, String host, int port) throws TupleSpaceException {
		this.name = name;
		this.host = host;
		this.port = port;
		request(host, port, "status");
	}

	/** Tuple("Running") from a server that answers, Tuple("Not Running") otherwise. */
	public static Tuple status(String host, int port) throws TupleSpaceException {
		try {
			return (Tuple) request(host, port, "status");
		} catch (TupleSpaceException e) {
			return new Tuple("Not Running");
		}
	}

	private static Object request(String host, int port, Object... request) throws TupleSpaceException {
		try (Socket socket = new Socket(host, port)) {
			ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
			out.writeObject(request);
			out.flush();
			return new ObjectInputStream(socket.getInputStream()).readObject();
		} catch (IOException | ClassNotFoundException e) {
			throw new TupleSpaceException("Tuple space server at " + host + ":" + port + ": " + e, e);
		}
	}

	/** Writes the tuple into this space; registrants of matching templates are called back. */
	public void write(Tuple tuple) throws TupleSpaceException {
		request(host, port, "write", name, tuple);
	}

	/**
	 * Registers the callback for the event ("Write") on tuples matching the template.
	 * @return the registration's sequence number
	 */
	public int eventRegister(String event, SuperTuple template, final Callback callback, boolean newThread)
			throws TupleSpaceException {
		try {
			final Socket socket = new Socket(host, port);
			ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
			out.writeObject(new Object[] {"register", name, template});
			out.flush();
			final ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
			final int seq = (Integer) in.readObject();
			Thread listener = new Thread(() -> {
				try {
					while (true) {
						callback.call(event, name, seq, (SuperTuple) in.readObject(), false);
					}
				} catch (IOException | ClassNotFoundException e) {
					// the registration ended
				} finally {
					try {
						socket.close();
					} catch (IOException e) {
						// already closed
					}
				}
			}, "tuplespace-events-" + seq);
			listener.setDaemon(true);
			listener.start();
			return seq;
		} catch (IOException | ClassNotFoundException e) {
			throw new TupleSpaceException("Can't register at " + host + ":" + port, e);
		}
	}

	public void eventDeRegister(int seq) throws TupleSpaceException {
		request(host, port, "deregister", seq);
	}
}
