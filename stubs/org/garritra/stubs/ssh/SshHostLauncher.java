/*
 * Stand-in for the remote SSH host that SSHSession logs into: it starts an
 * Apache MINA SSHD server with password login, exec through /bin/sh, SCP and SFTP, offering the
 * old algorithms that j2ssh 0.2.9 speaks (dh group1, 3des-cbc and blowfish-cbc,
 * hmac-sha1, an RSA host key).
 * Usage: SshHostLauncher port user password
 */
package org.garritra.stubs.ssh;

import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.apache.sshd.common.cipher.BuiltinCiphers;
import org.apache.sshd.common.kex.BuiltinDHFactories;
import org.apache.sshd.common.mac.BuiltinMacs;
import org.apache.sshd.common.signature.BuiltinSignatures;
import org.apache.sshd.scp.server.ScpCommandFactory;
import org.apache.sshd.server.ServerBuilder;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.server.shell.ProcessShellFactory;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;

public final class SshHostLauncher {

	private SshHostLauncher() {
	}

	/**
	 * Starts a server on the loopback address.
	 * @param port the port, 0 for a free one
	 * @return the started server; its port is getPort()
	 */
	public static SshServer start(int port, final String user, final String password)
			throws IOException {
		SshServer server = SshServer.setUpDefaultServer();
		server.setHost("127.0.0.1");
		server.setPort(port);
		SimpleGeneratorHostKeyProvider keys = new SimpleGeneratorHostKeyProvider(
				Files.createTempFile("sshhost", ".key"));
		keys.setAlgorithm("RSA");
		keys.setOverwriteAllowed(true);
		server.setKeyPairProvider(keys);
		server.setKeyExchangeFactories(Arrays.asList(ServerBuilder.DH2KEX.apply(BuiltinDHFactories.dhg1)));
		server.setCipherFactories(Arrays.asList(BuiltinCiphers.tripledescbc, BuiltinCiphers.blowfishcbc));
		server.setMacFactories(Arrays.asList(BuiltinMacs.hmacsha1));
		server.setSignatureFactories(Arrays.asList(BuiltinSignatures.rsa));
		server.setPasswordAuthenticator((u, p, session) -> user.equals(u) && password.equals(p));
		server.setCommandFactory(new ScpCommandFactory.Builder()
				.withDelegate((channel, command) -> new ProcessShellFactory(command, "/bin/sh", "-c", command)
						.createShell(channel)).build());
		server.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
		server.start();
		return server;
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 3) {
			System.err.println("Usage: SshHostLauncher port user password");
			System.exit(1);
		}
		SshServer server = start(Integer.parseInt(args[0]), args[1], args[2]);
		System.out.println("SSH host listening on 127.0.0.1:" + server.getPort());
		Thread.currentThread().join();
	}
}
