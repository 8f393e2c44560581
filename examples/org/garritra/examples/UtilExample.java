/*
 * Connects an SSHSession from the command line, runs uname, copies a temporary file out by scp and
 * back by sftp, and prints the copy. It then configures the SpringUtil singleton from a beans file
 * and prints two of its beans.
 */
package org.garritra.examples;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import org.garritra.broker.util.SSHSession;
import org.garritra.broker.util.SpringUtil;

/**
 * Opens an SSH session, runs a command, copies a file there and back, then
 * reads a Spring beans file.
 * Usage: UtilExample host port user password [beans.xml]
 */
public class UtilExample {

	public static void main(String[] args) throws Exception {
		// The constructor takes host, user, password and then the port, so args[1] is parsed last;
		// a non-numeric port throws NumberFormatException.
		SSHSession session = new SSHSession(args[0], args[2], args[3], Integer.parseInt(args[1]));
		session.connect();
		System.out.println("uname: " + session.executeAndGetResult("uname -a").trim());

		File local = File.createTempFile("util-example", ".txt");
		try (FileWriter out = new FileWriter(local)) {
			out.write("copied by the broker's SSHSession\n");
		}
		String remote = local.getAbsolutePath() + ".remote";
		File back = new File(local.getAbsolutePath() + ".back");
		System.out.println("scp to " + remote + ": " + session.scpTo(local.getAbsolutePath(), remote));
		System.out.println("sftp back to " + back + ": " + session.sFtpFrom(remote, back.getAbsolutePath()));
		System.out.print("copied file: " + new String(Files.readAllBytes(back.toPath())));
		session.close();

		SpringUtil spring = SpringUtil.getInstance();
		// The fifth argument is optional; the default path is relative to the working directory.
		spring.configure(args.length > 4 ? args[4] : "examples/util/beans.xml");
		System.out.println("bean greeting: " + spring.get("greeting"));
		System.out.println("bean held (unwrapped): " + spring.parseComplexType("held"));
	}
}
