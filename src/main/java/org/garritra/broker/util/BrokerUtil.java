package org.garritra.broker.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.xmlbeans.XmlError;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;

/**
 * Helpers shared by the broker's parts.
 */
public final class BrokerUtil {

	private BrokerUtil() {
	}

	/**
	 * Reads a stream as text until its end or until the timeout runs out.
	 * @param in the stream
	 * @param timeout milliseconds to wait for the end of the stream
	 * @return what was read by then
	 */
	public static String getResultFromInputStream(final InputStream in, long timeout)
			throws InterruptedException {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		Thread reader = new Thread(new Runnable() {
			public void run() {
				byte[] buffer = new byte[4096];
				try {
					for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
						synchronized (out) {
							out.write(buffer, 0, n);
						}
					}
				} catch (IOException e) {
					// the stream ended with the channel
				}
			}
		});
		reader.setDaemon(true);
		reader.start();
		reader.join(timeout);
		synchronized (out) {
			return out.toString();
		}
	}

	/**
	 * Checks an XMLBeans object against its schema type.
	 * @return null when it is valid, else every error's message, one a line
	 */
	public static String validationErrors(XmlObject xml) {
		List<XmlError> errors = new ArrayList<XmlError>();
		if (xml.validate(new XmlOptions().setErrorListener(errors))) {
			return null;
		}
		StringBuilder message = new StringBuilder();
		for (XmlError error : errors) {
			message.append(message.length() == 0 ? "" : "\n").append(error.getMessage());
		}
		return message.toString();
	}
}
