package org.garritra.broker.util;

import com.sshtools.j2ssh.FileTransferProgress;
import com.sshtools.j2ssh.ScpClient;
import com.sshtools.j2ssh.SftpClient;
import com.sshtools.j2ssh.SshClient;
import com.sshtools.j2ssh.authentication.PasswordAuthenticationClient;
import com.sshtools.j2ssh.configuration.ConfigurationLoader;
import com.sshtools.j2ssh.configuration.SshConnectionProperties;
import com.sshtools.j2ssh.connection.Channel;
import com.sshtools.j2ssh.connection.ChannelEventAdapter;
import com.sshtools.j2ssh.connection.ChannelEventListener;
import com.sshtools.j2ssh.connection.ChannelState;
import com.sshtools.j2ssh.session.SessionChannelClient;
import com.sshtools.j2ssh.sftp.FileAttributes;
import com.sshtools.j2ssh.transport.IgnoreHostKeyVerification;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.log4j.Logger;

/**
 * Generic class to connect to an HPC SSH Server.<br>
 */
public class SSHSession {

	private final Logger logger = Logger.getLogger(SSHSession.class);

	private String host = null;

	private String user = null;

	private String pass = null;

	private int port = 22;
	
	/** Specifies the SO timeout in milliseconds **/
	private int timeout = 25000;

	private SshClient ssh = null;
	
	/** Semaphore to enforce mutual exclusive access**/
	private int semaphore = 1;
	
	/** Lock numerator, verifies re-entrant access**/
	private int level = 0;
	
	/** Denotes the thread that is holding the lock **/
	private Thread lockingThread = null;

	public SSHSession(String host, String user, String pass) {
		this(host, user, pass, 22);
	}

	public SSHSession(String hostname, String username, String password,
			int port) {
		this.host = hostname;
		this.user = username;
		this.pass = password;
		this.port = port;
	}

	public String getUsername() {
		return this.user;
	}

	public int getPort() {
		return this.port;
	}

	public String getRemoteHost() {
		return this.host;
	}

	public void setTimeout(int milliseconds) {
		this.timeout = milliseconds;
	}

	/**
	 * Synchronized block of code is entered only if there is
	 * a thread that is currently not holding the lock.
	 * 
	 * In this implementation of class-level thread-safety,
	 * once the lock is acquired, re-entrant access is 
	 * also allowed.
	 * 
	 * Re-entrant access is granted only for the 
	 * same thread that is currently holding the lock.
	 * 
	 * All other threads that call this function block
	 * until the lock is given up by the release() method.
	 */
	private synchronized void acquire() {
		/* re-entrant access allowed */
		if (Thread.currentThread() == lockingThread) {
			// Every nested acquire() must be matched by exactly one release(). level counts the
			// nesting beyond the first acquire.
			level++;
			return;
		}
		
		// A thread that has to wait leaves semaphore below zero, and release() uses that to decide
		// whether to notify. For example, starting at 1, the first caller takes it to 0 and
		// proceeds. A second caller takes it to -1 and waits until the first releases, which
		// brings it back to 0 and calls notify().
		semaphore--;
		boolean interrupted = false;
		// wait() gives up the monitor so release() can run. The loop rechecks because a wake-up
		// does not by itself mean the lock is free.
		while (lockingThread != null) {
			try {
				wait();
			} catch (InterruptedException ie) {
				// An interrupt is remembered rather than abandoning the wait, so acquire() always
				// returns holding the lock. The interrupted status is set again once the lock is
				// held.
				interrupted = true;
			}
		}
		lockingThread = Thread.currentThread();
		if (interrupted) {
			Thread.currentThread().interrupt();
		}

	}

	private synchronized void release() {
		/* restrict re-entrant access to "only" the locking thread */
		if (lockingThread == Thread.currentThread() && level > 0) {
			level--;
			return;
		}
		
		// Only the outermost release() reaches here. Clearing the owner lets a waiting thread's
		// loop exit.
		level = 0;
		lockingThread = null;
		semaphore++;
		if (semaphore <= 0) {
			notify();
		}
	}

	/**
	 * Functional unit that initializes the SshClient.
	 * The lock is taken by calling the acquire() function
	 * and finally given up by calling the release() method.
	 */
	public void connect() throws Exception {
		acquire();
		try {
			ConfigurationLoader.initialize(false);
			this.ssh = new SshClient();
			// This is set on the client before connect() so the timeout is already in place for
			// the session.
			this.ssh.setSocketTimeout(this.timeout);
			SshConnectionProperties properties = new SshConnectionProperties();
			// Connect to the host
			properties.setHost(this.host);
			properties.setPrefPublicKey("ssh-dss");
			properties.setPort(this.port);
			this.ssh.connect(properties, new IgnoreHostKeyVerification());
			// Now authenticate the user using a password
			PasswordAuthenticationClient pwd = new PasswordAuthenticationClient();
			pwd.setUsername(this.user);
			pwd.setPassword(this.pass);
			this.ssh.authenticate(pwd);
			// Test if the connection is authenticated
			if (!ssh.isAuthenticated()){
				throw new Exception("Authentication failed.");
			}
		} finally {
			release();
		}
	}

	/**
	 * Functional unit that initiates a channel Session.
	 * 
	 * The channel session is used for multiple
	 * operations such as SCP, SFTP, Telnet, etc.
	 * 
	 * If the connection object referenced in this
	 * class is not connected, the method
	 * connect() is invoked.
	 */
	public synchronized SessionChannelClient openChannel(String type)
			throws Exception {
		acquire();
		SessionChannelClient ret = null;
		SessionChannelClient channel = null;
		try {
			// ssh is created only by connect(), so connect() must have been called once on this
			// object. After close(), the next call reconnects here.
			if (!this.ssh.isConnected()) {
				connect();
			}

			channel = ssh.openSessionChannel();
			if (type != null) {
				channel.setSessionType(type);
			}
			ret = channel;
		} finally {
			release();
		}
		return ret;
	}

	/**
	 * Functional unit that initiates a SecureCopy session.
	 * 
	 * The SCP session can be used to perform two operations:
	 * 	1. SCP TO (Upload to a remote host)
	 *  2. SCP FROM (Download from a remote host)
	 *  
	 * Hence, this method can be used for both purposes.
	 * 
	 * If the connection object referenced in this
	 * class is not connected, the method
	 * connect() is invoked.
	 */
	private synchronized ScpClient openScpClient(String path,
					ChannelEventListener listener) 
		throws Exception 
	{
		acquire();
		ScpClient ret = null;
		ScpClient scp = null;
		try {
			if (!this.ssh.isConnected()){
				connect();
			}

			// an empty path (a file name with no folder) is the working directory
			File dir = new File(path).getAbsoluteFile();
			// A path that is not an existing local directory yields null without an exception, and
			// callers treat null as failure.
			if (dir.isDirectory()) {
				// The listener receives channel events, and the scp methods use it to wait for
				// completion.
				if (listener != null) {
					/** Create an SCP listener. (used for asynchronous functional units)*/
					scp = new ScpClient(dir, this.ssh, false, listener);
				} else {
					/** Create a synch SCP session.*/
					scp = ssh.openScpClient(dir);
				}
			}
			ret = scp;
		} catch (Exception ex) {
			logger.error(" Error: ", ex);
			ret = null;
		}
		release();
		return ret;
	}

	
	/**
	 * Functional unit that initiates a SecureFileTransfer session.
	 * 
	 * The SFTP session can be used to perform two operations:
	 * 	1. SFTP TO (Upload to a remote host)
	 *  2. SFTP FROM (Download from a remote host)
	 *  
	 * Hence, this method can be used for both purposes.
	 * 
	 * If the connection object referenced in this
	 * class is not connected, the method
	 * connect() is invoked.
	 */
	private synchronized SftpClient openSftpClient() 
		throws Exception 
	{
		acquire();
		SftpClient ret = null;
		SftpClient sftp = null;
		try {
			if (!this.ssh.isConnected()){
				connect();
			}

			// The connection's active SFTP client is reused, so repeated calls share one client.
			if (this.ssh.hasActiveSftpClient()) {
				sftp = this.ssh.getActiveSftpClient();
			} else {
				sftp = this.ssh.openSftpClient();
			}
			ret = sftp;
		} finally {
			release();
		}
		return ret;
	}

	/**
	 * Functional unit that sends the files onto the node.  This is done using SCP to
	 * the nodes.
	 * 
	 * @param localFile
	 *            the local file
	 * @param remoteFile
	 *            where to send file to on remote host
	 */
	public boolean scpTo(String localFile, String remoteFile) {
		acquire();
		boolean ret = false;

		try {
			/* The scp code requires them seperately */
			File f = new File(localFile);
			// For example, "data/in/a.txt" gives localDir "data/in" and name "a.txt". A bare
			// "a.txt" gives "", which openScpClient treats as the working directory.
			File parent = f.getParentFile();
			String localDir = "";
			if (parent != null) {
				localDir = parent.getPath();
			}
			localFile = f.getName();

			logger.debug("SSH LocalFile = " + localFile);
			logger.debug("SSH LocalDir = " + localDir);

			ChannelListener progress = new ChannelListener();

			ScpClient scp = openScpClient(localDir, progress);
			if (scp == null) {
				ret = false;
			} else {
				scp.put(localFile, remoteFile, true);
				// The transfer counts as finished only when the listener has seen the channel
				// close. This loop polls once a second and has no time limit.
				while (!progress.isCompleted()) {
					SleepUtil.safeSleep(SleepUtil.SMALL_SLEEP);
				}
				ret = true;
			}
		} catch (Exception ex) {
			logger.error(" Error: ", ex);
			// A failure disconnects the whole session, and the next call reconnects through the
			// isConnected() check.
			close();
			ret = false;
		}
		release();
		return ret;

	}

	/**
	 * Writes the data in the given stream to a file on a host.  This will be used
	 * if we modify files locally e.g. trace file
	 * 
	 * @param stream
	 *            Stream to read data from
	 * @param size
	 *            size of data in stream
	 * @param localFile
	 *            local file whose name and directory are used
	 * @param remoteFile
	 *            where to create the file on the remote host
	 */
	public boolean scpTo(InputStream stream, long size, String localFile,
			String remoteFile) {
		acquire();
		boolean ret = false;

		try {
			/* The scp code requires them seperately */
			File f = new File(localFile);
			File parent = f.getParentFile();
			String localDir = "";
			if (parent != null) {
				localDir = parent.getPath();
			}
			localFile = f.getName();

			ChannelListener progress = new ChannelListener();

			ScpClient scp = openScpClient(localDir, progress);
			if (scp == null) {
				ret = false;
			} else {
				scp.put(stream, size, localFile, remoteFile);
				while (!progress.isCompleted()) {
					SleepUtil.safeSleep(SleepUtil.SMALL_SLEEP);
				}
				ret = true;
			}
		} catch (Exception ex) {
			close();
			logger.error(" Error: ", ex);
			ret = false;
		}
		release();
		return ret;

	}

	/**
	 * Downloads a file from a node to the local machine via SCP
	 * 
	 * @param remoteFile
	 *            the remote filename
	 * @param localFile
	 *            where to save locally to
	 * @param tries
	 *            how many times to check for the remote file
	 */
	public boolean scpFrom(String remoteFile, String localFile, int tries) {
		acquire();
		boolean ret = false;
		boolean fileExist = false;

		// Do it multiple times if flag is set to >1.
		for (int i = 0; i < tries; i++) {
			try {
				String result = executeAndGetResult("ls " + remoteFile);
				// The file counts as existing only when ls prints back exactly the given path.
				// remoteFile must therefore be written the way ls echoes it, and a directory
				// prints its contents and fails the test.
				if ((result != null) && (result.trim().equals(remoteFile.trim()))) {
					fileExist = true;
					break;
				}
				// incomplete... try again?
				SleepUtil.safeSleep(SleepUtil.SMALL_SLEEP);
			} catch (Exception tex) {
				// A failed check disconnects, and the next attempt reconnects inside
				// openChannel().
				close();
				if (logger.isDebugEnabled()) {
					logger.debug("SSHSession.scpFrom() Error trying to check if file exists on host node");
				}
			}
		}
		// If file exist then get file.
		if (fileExist == true) {
			// This call re-enters the lock this thread already holds.
			ret = scpFrom(remoteFile, localFile);
		} else {
			logger
					.error(" Error: File does not exist on host host. FILE:"
							+ remoteFile);
			ret = false;
		}

		release();
		return ret;
	}

	/**
	 * Downloads a file from a node to the local machine via SCP
	 * 
	 * @param remoteFile
	 *            the remote filename
	 * @param localFile
	 *            where to save locally to
	 * 
	 */
	public boolean scpFrom(String remoteFile, String localFile) {
		acquire();
		boolean ret = false;

		try {
			/* The scp code requires them seperately */
			File f = new File(localFile);
			File parent = f.getParentFile();
			String localDir = "";
			if (parent != null) {
				localDir = parent.getPath();
			}
			localFile = f.getName();

			logger.debug("FFFFFFFFFFFFFFFFFFFF:" + localFile + " " + localDir);

			ChannelListener progress = new ChannelListener();

			ScpClient scp = openScpClient(localDir, progress);
			if (scp == null) {
				ret = false;
			} else {
				// The local name comes first, then the remote path. The name is resolved against
				// the localDir given to openScpClient.
				scp.get(localFile, remoteFile, true);
				while (!progress.isCompleted()) {
					SleepUtil.safeSleep(SleepUtil.SMALL_SLEEP);
				}
				ret = true;
			}
		} catch (Exception ex) {
			logger.error(" Error: ", ex);
			close();
			ret = false;
		}
		release();
		return ret;

	}

	/**
	 * Functional unit that uploads the files onto the host.
	 * This is done using SFTP to the nodes.
	 * 
	 * @param localFile
	 *            the local file
	 * @param remoteFile
	 *            where to send file to on remote host
	 */
	public boolean sFtpTo(String localFile, String remoteFile) {
		acquire();
		boolean ret = false;

		try {
			SftpClient sftp;

			sftp = openSftpClient();
			if (sftp == null) {
				ret = false;
			} else {
				File f = new File(localFile);

				FileInputStream stream = new FileInputStream(f);
				try {
					FtpTransferProgress progress = new FtpTransferProgress();
					sftp.put(stream, remoteFile, progress);
					while (!progress.isCompleted()) {
						SleepUtil.safeSleep(SleepUtil.SMALL_SLEEP);
					}
				} finally {
					// The stream is closed whether the transfer finishes or throws.
					stream.close();
				}
				ret = true;
			}
		} catch (Exception ex) {
			close();
			logger
				.error(" Error: " + ex.getMessage(), ex);
			ret = false;
		}
		release();
		return ret;
	}

	public boolean sFtpFrom(String remoteFile, String localFile, int tries)
			throws Exception {
		boolean ret = false;
		boolean fileExist = false;
		acquire();

		// Unlike the scp methods, exceptions here reach the caller.
		try {

			SftpClient sftp = openSftpClient();

			if (sftp != null) {
				// Do it multiple times if flag is set to >1.
				for (int i = 0; i < tries; i++) {
					if (detectFile(remoteFile) == true) {
						fileExist = true;
						break;
					}
					// incomplete... try again?
					SleepUtil.safeSleep(SleepUtil.SMALL_SLEEP);
				}
				// If file exist then get file.
				if (fileExist == true) {
					File f = new File(localFile);

					// The local file is opened, and so truncated, only after the remote file was
					// found. A missing remote file therefore leaves an existing local file
					// untouched.
					FileOutputStream stream = new FileOutputStream(f);
					try {
						/* Get callback after file transfer is finished */
						FtpTransferProgress progress = new FtpTransferProgress();

						sftp.get(remoteFile, stream, progress);
						while (!progress.isCompleted()) {
							SleepUtil.safeSleep(SleepUtil.SMALL_SLEEP);
						}
					} finally {
						stream.close();
					}
					ret = true;
				} else {
					logger
							.error(" Error: File does not exist on host host. FILE:"
									+ remoteFile);
					ret = false;
				}
			} else{
				ret = false;
			}
			
		} finally {
			// The connection is disconnected on every exit, success included, so the next call
			// reconnects.
			close();
			release();
		}
		return ret;
	}

	public boolean sFtpFrom(String remoteFile, String localFile)
			throws Exception {
		boolean ret = false;
		acquire();

		SftpClient sftp = openSftpClient();
		if (sftp == null){
			ret = false;
		} else {
			try {	
				File f = new File(localFile);

				// Creating the stream creates or truncates the local file before anything is
				// downloaded. A failed transfer leaves it empty or partial.
				FileOutputStream stream = new FileOutputStream(f);
				try {
					/* Get callback after file transfer is finished */
					FtpTransferProgress progress = new FtpTransferProgress();
					sftp.get(remoteFile, stream, progress);
					while (!progress.isCompleted()) {
						// This polls every 100 ms, with no time limit.
						SleepUtil.safeSleep(SleepUtil.TINY_SLEEP);
					}
				} finally {
					stream.close();
				}
				ret = true;
			} catch (Exception e) {
				close();
				logger
					.error(" Error: " + e.getMessage(), e);
				ret = false;
			} 
		}
		release();
		return ret;
	}

	/**
	 * Checks if a file exists on the files system.
	 * 
	 * This method checks for existence by listing
	 * the connection object.  
	 * 
	 * @param remoteFile
	 *            the name of the file to check
	 * @return boolean true if file exist, false if not
	 * @throws Exception
	 */
	public boolean detectFile(String remoteFile) throws Exception {
		boolean fileExist = false;
		acquire();
		try {
			SftpClient sftp = openSftpClient();
			if (sftp != null) {
				/** Get the properties of the home directory */
				sftp.ls();

				/** Get the properties of this file; a missing file has none */
				try {
					// stat() reports a missing path with IOException, which counts as absent;
					// other exceptions reach the caller. isFile() is false for a directory.
					FileAttributes attrib = sftp.stat(remoteFile);
					fileExist = attrib.isFile();
				} catch (IOException missing) {
					fileExist = false;
				}
			}
		} finally {
			release();
		}
		return fileExist;
	}

	/**
	 * Resolves the absolute path for each of the given relative paths
	 * on the remote host.
	 * 
	 * @param paths
	 *            the relative paths to resolve
	 * @param createDirectories
	 *            whether to create the directories first
	 * @return the absolute paths
	 * @throws Exception
	 */
	public String[] resolvePaths(String[] paths, boolean createDirectories)
			throws Exception {
		acquire();
		// The result always has as many entries as paths. Entries stay null if no SFTP client was
		// obtained.
		String[] ret = new String[paths.length];
		try {
			SftpClient sftp = openSftpClient();
			if (sftp != null) {
				for (int i = 0; i < paths.length; i++) {
					/** Creates a directory */
					if (createDirectories) {
						sftp.mkdirs(paths[i]);
					}

					/** Get the properties of current directory */
					sftp.ls();
					// stat() throws for a path that does not exist, which aborts the whole call
					// rather than leaving one entry null.
					sftp.stat(paths[i]);
					ret[i] = sftp.getAbsolutePath(paths[i]);
				}
			}
		} finally {
			release();
		}
		return ret;
	}

	/**
	 * Checks if a directory exists on the files system.
	 * 
	 * This method checks for existence by listing
	 * the connection object.  
	 * 
	 * @param remoteDir
	 *            the name of the directory to check
	 * @return boolean true if directory exists, false if not
	 * @throws Exception
	 */
	public boolean detectDir(String remoteDir) throws Exception {
		boolean dirExists = false;
		acquire();
		try {
			SftpClient sftp = openSftpClient();
			if (sftp != null) {
				/** Get the properties of the home directory */
				sftp.ls();

				/** Get the properties of this directory; a missing one has none */
				try {
					FileAttributes attrib = sftp.stat(remoteDir);
					dirExists = attrib.isDirectory();
				} catch (IOException missing) {
					dirExists = false;
				}
			}
		} finally {
			release();
		}
		return dirExists;
	}

	/**
	 * Checks if a file exists on the file system, retrying once a second
	 * until the timeout is reached.  This may be a long call.
	 * 
	 * @param filename
	 *            the name of the file to check
	 * @param timeoutMillis
	 *            the number of ms to wait
	 * @return boolean true if file exist, false if not
	 */
	public boolean detectFile(String filename, long timeoutMillis) {
		acquire();
		boolean fileExists = false;
		// i counts only time slept, not the time the checks take. For example, a timeoutMillis of
		// 3000 allows checks at i = 0, 1000, 2000 and 3000: four checks and three sleeps. A
		// timeoutMillis of 0 allows a single check.
		int i = 0;
		while (!fileExists) {
			try {
				fileExists = this.detectFile(filename);
				if (!fileExists) {
					// Continue
					if (i < timeoutMillis) {
						i += SleepUtil.SMALL_SLEEP;
						SleepUtil.safeSleep(SleepUtil.SMALL_SLEEP);
					} else {
						break;
					}
				} else if (fileExists) {
					break;
				}
			} catch (Exception e) {
				logger.debug("Error (" + e.getMessage()
						+ ") detecting file:" + filename + ", continuing...");
				// a failed check counts against the timeout like a missing file
				if (i >= timeoutMillis) {
					break;
				}
				i += SleepUtil.SMALL_SLEEP;
				SleepUtil.safeSleep(SleepUtil.SMALL_SLEEP);
				continue;
			}
		}
		if (!fileExists) {
			logger.debug("Could not detect file " + filename
					+ " within specified timeout:" + timeoutMillis);
		}

		release();
		return fileExists;
	}

	/**
	 * Executes a command and grabs the result.
	 * 
	 * @param command
	 *            the command to execute
	 */
	public String executeAndGetResult(String command) throws Exception {
		return executeAndGetResult(command, this.timeout);
	}

	/**
	 * Executes a command and grabs the result from the client.
	 */
	public String executeAndGetResult(String command, long timeout)
			throws Exception {

		// openChannel() holds the lock only while opening the channel, so the command itself runs
		// without it.
		SessionChannelClient channel = openChannel(null);
		String result = null;
		if (channel != null) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				// bound before the command runs, so that no output arrives before a reader
				channel.bindOutputStream(out);
				boolean retVal = channel.executeCommand(command);
				if (retVal) {
					// The wait is for the channel to close, which ends the command's output,
					// bounded by timeout in milliseconds.
					channel.getState().waitForState(ChannelState.CHANNEL_CLOSED, timeout);
					// The bytes are decoded with the platform default charset.
					result = out.toString();
				}
			} catch (Exception jex) {
				logger.error(" Error: ", jex);
			} finally {
				try {
					if ((channel != null) && channel.isOpen()) {
						channel.close();
					}
				} catch (IOException iex) {
					if (logger.isDebugEnabled()) {
						logger.warn("Error closing channel / stream " + iex.getMessage());
					}
				}
			}
		}
		// The result is null when the channel could not be opened, the command was not started, or
		// an error occurred.
		return result;
	}

	/**
	 * Executes a command without reading its output.
	 */
	public void executeCmd(String command) throws Exception {
		acquire();
		try {
			SessionChannelClient channel = openChannel(null);
			if (channel != null) {
				try {
					// The channel is closed as soon as executeCommand returns. Nothing here waits
					// for the command to finish or reads its output.
					boolean result=channel.executeCommand(command);
					logger.error("======executing command " + command + " success ? " + result + "============");
				} finally {
					channel.close();
				}
			}
		} finally {
			release();
		}
	}

	/**
	 * Disconnects SSH session.
	 */
	public void close() {
		acquire();
		// ssh is null until connect() has run, so close() requires a prior connect().
		if (this.ssh.isConnected()) {
			this.ssh.disconnect();
			logger.debug("Disconnected from SSH session.");
		}
		release();
	}

	/**
	 * Completion is signalled only by the channel closing; EOF alone does not count.
	 */
	class ChannelListener extends ChannelEventAdapter {
		private boolean completed = false;

		/**
		 * These accessors are synchronized so the flag set from the library's thread is seen by
		 * the polling thread.
		 */
		public synchronized boolean isCompleted() {
			return completed;
		}

		public synchronized void setCompleted(boolean completed) {
			this.completed = completed;
		}

		public void onChannelEOF(Channel channel) { 
		}

		public void onChannelClose(Channel channel) {
			setCompleted(true);
			if (logger.isDebugEnabled()) {
				logger.debug("onChannelClose() Channel has been closed");
			}
		}
	}

	class FtpTransferProgress implements FileTransferProgress {

		private boolean completed = false;

		public synchronized boolean isCompleted() {
			return this.completed;
		}

		public synchronized void setCompleted(boolean completed) {
			this.completed = completed;
		}

		public void completed() {
			setCompleted(true);
		}

		/**
		 * Always returns false, so transfers are never cancelled from here.
		 */
		public boolean isCancelled() {
			return false;
		}

		public void progressed(long bytesSoFar) {
		}

		public void started(long bytesTotal, String remoteFile) {
		}
	}
}
