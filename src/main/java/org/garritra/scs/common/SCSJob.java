package org.garritra.scs.common;

import org.garritra.broker.common.Job;

/**
 * A job whose task holds sensor observation commands for a Sensor Collection Service.
 */
public class SCSJob extends Job {

	/**
	 * Declared explicitly so the stream version does not depend on computed class details.
	 */
	private static final long serialVersionUID = 1L;
}
