/*
 * A TaskCommand of type EXECUTE that holds only the executable's name. toString prints "execute "
 * followed by that name, which is "execute null" before setExecutable is called.
 */
package org.garritra.broker.jobdescription.commands;

import org.garritra.broker.jobdescription.TaskCommand;

/**
 * Runs an executable on the execution node.
 */
public class ExecuteCommand extends TaskCommand {

	private static final long serialVersionUID = 1L;

	private String executable;

	public ExecuteCommand() {
		super(EXECUTE);
	}

	public void setExecutable(String executable) {
		this.executable = executable;
	}

	public String getExecutable() {
		return executable;
	}

	public String toString() {
		return "execute " + executable;
	}
}
