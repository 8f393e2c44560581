package org.garritra.broker.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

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
	public void executesCommandAndReturnsItsOutput() throws Exception {
		SSHSession session = connect();
		assertEquals("hello grid", session.executeAndGetResult("echo hello grid").trim());
		session.close();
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
		assertFalse(session.detectFile(remote + ".missing"));
		assertTrue(session.sFtpFrom(remote, back.getAbsolutePath()));
		session.close();
		assertArrayEquals(data, Files.readAllBytes(back.toPath()));
	}
}
