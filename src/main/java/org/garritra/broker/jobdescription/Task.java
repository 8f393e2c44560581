package org.garritra.broker.jobdescription;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The commands of a job, in the order they run.
 */
public class Task implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<TaskCommand> commands = new ArrayList<TaskCommand>();

	public void addCommand(TaskCommand command) {
		commands.add(command);
	}

	public List<TaskCommand> getCommands() {
		// Returns the live list, not a copy, so changes made through it change the task.
		return commands;
	}

	public String toString() {
		return "Task" + commands;
	}
}
