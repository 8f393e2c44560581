package org.garritra.broker.util.dispatchers;

import java.io.File;
import java.io.IOException;

/**
 * Does file work for jobs of a host. This code has one dispatcher: it works on this
 * machine, where the jobs' local working directories are.
 */
public class DispatchUtil {

	private static final DispatchUtil LOCAL = new DispatchUtil();

	private DispatchUtil() {
	}

	/**
	 * Returns the single local dispatcher, whatever host is given.
	 */
	public static DispatchUtil getInstance(String host) {
		return LOCAL;
	}

	/** Makes the folder and its parents. */
	public void makeDir(String path) throws IOException {
		File dir = new File(path);
		// An existing folder is accepted. Otherwise a failed mkdirs throws an IOException naming
		// the path.
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("Can't make folder " + path);
		}
	}
}
