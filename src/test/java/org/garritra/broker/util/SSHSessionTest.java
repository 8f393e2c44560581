/*
 * Exercises SSHSession against an in-process SSH server that SshHostLauncher starts on a free port
 * with a fixed user and password. The server is shared across the class, while each test opens its
 * own session. The tests cover concurrent commands on one session, file transfer both ways with
 * scp and sftp, file and directory checks, and behavior after failed calls and after the host
 * stops.
 */
package org.garritra.broker.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.sshd.server.SshServer;
import org.garritra.stubs.ssh.SshHostLauncher;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SSHSessionTest {

	private static SshServer server;

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@BeforeClass
	public static void startHost() throws Exception {
		// Port 0 lets the server choose a free port, which connect reads back through getPort.
		server = SshHostLauncher.start(0, "broker", "secret");
	}

	@AfterClass
	public static void stopHost() throws Exception {
		server.stop(true);
	}

	private SSHSession connect() throws Exception {
		SSHSession session = new SSHSession("127.0.0.1", "broker", "secret", server.getPort());
		session.connect();
		return session;
	}

	@Test
	public void commandsOfSeveralThreadsOnOneSessionEachGetTheirOwnOutput() throws Exception {
		final SSHSession session = connect();
		// wc -c also counts the newline that echo adds, so "a" gives 2.
		assertEquals("2", session.executeAndGetResult("echo a | wc -c").trim());
		// Threads add to this list concurrently, so it is synchronized. Comparing it with an empty
		// list after the joins shows every mismatch in the failure message.
		final List<String> wrong = Collections.synchronizedList(new ArrayList<String>());
		Thread[] threads = new Thread[4];
		for (int t = 0; t < threads.length; t++) {
			final int thread = t;
			threads[t] = new Thread(() -> {
				for (int i = 0; i < 20; i++) {
					try {
						// The backslash keeps the remote shell from expanding *. Each thread
						// expects thread*100+i; for example, thread 2 at i=5 expects 205, so
						// output meant for another thread's command would not match.
						String out = session.executeAndGetResult("expr " + thread + " \\* 100 + " + i);
						if (!String.valueOf(thread * 100 + i).equals(out.trim())) {
							wrong.add(thread + "/" + i + ": '" + out + "'");
						}
					} catch (Exception e) {
						wrong.add(e.toString());
					}
				}
			});
			threads[t].start();
		}
		for (Thread thread : threads) {
			thread.join();
		}
		session.close();
		assertEquals(Collections.emptyList(), wrong);
	}

	@Test
	public void fileCopiedUpWithScpComesBackWithSftp() throws Exception {
		byte[] data = "line one\nline two\n".getBytes();
		File local = dir.newFile("up.txt");
		Files.write(local.toPath(), data);
		String remote = new File(dir.getRoot(), "remote.txt").getAbsolutePath();
		File back = new File(dir.getRoot(), "back.txt");

		SSHSession session = connect();
		assertTrue(session.scpTo(local.getAbsolutePath(), remote));
		assertTrue(session.detectFile(remote));
		// A missing file is not detected, and detectDir is true for the temporary folder and false
		// for a missing path.
		assertFalse(session.detectFile(remote + ".missing"));
		assertTrue(session.detectDir(dir.getRoot().getAbsolutePath()));
		assertFalse(session.detectDir(remote + ".missing"));
		assertTrue(session.sFtpFrom(remote, back.getAbsolutePath()));
		// a local name with no folder is taken in the working directory
		File here = new File("scp-back-" + System.nanoTime() + ".txt");
		try {
			// A bare local name lands in the working directory. The finally block removes that
			// file even if an assertion fails.
			assertTrue(session.scpFrom(remote, here.getName()));
			assertArrayEquals(data, Files.readAllBytes(here.toPath()));
		} finally {
			here.delete();
		}
		session.close();
		// The sftp copy's contents are checked at the end, after the session is closed.
		assertArrayEquals(data, Files.readAllBytes(back.toPath()));
	}

	@Test(timeout = 30000)
	public void failedCallsLeaveTheSessionToOtherThreads() throws Exception {
		// Uses its own server so that stopping it leaves the shared server running for the other
		// tests.
		SshServer host = SshHostLauncher.start(0, "broker", "secret");
		final SSHSession session = new SSHSession("127.0.0.1", "broker", "secret", host.getPort());
		session.connect();
		String missing = new File(dir.getRoot(), "missing").getAbsolutePath();
		try {
			// Resolving a path that doesn't exist must throw.
			session.resolvePaths(new String[] {missing}, false);
			fail("a missing path was resolved");
		} catch (Exception expected) {
		}
		session.close();
		host.stop(true);
		try {
			// Once the host is down, a command must fail with an exception.
			session.executeAndGetResult("echo a");
			fail("the host is down");
		} catch (Exception expected) {
		}
		final boolean[] found = {true};
		// detectFile with a wait limit, called from another thread and then from this one, must
		// return false rather than block. This shows the earlier failed calls didn't keep the
		// session held, and the 30000 timeout fails the test if a call hangs.
		Thread other = new Thread(() -> found[0] = session.detectFile(missing, 1500));
		other.start();
		other.join();
		assertFalse(found[0]);
		assertFalse(session.detectFile(missing, 500));
	}
}
