package org.garritra.broker.jobdescription;

import java.io.Serializable;

/**
 * One step of a job's task; its type says what kind of step it is.
 */
public abstract class TaskCommand implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Copies a file. */
	public static final int COPY = 1206;

	/** Runs an executable. */
	public static final int EXECUTE = 1207;

	/**
	 * Subclasses may pass codes other than COPY and EXECUTE, as GetObsrvCommand does.
	 */
	private int type;

	protected TaskCommand(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
