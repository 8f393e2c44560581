package org.garritra.broker.util;

import java.util.Random;

import org.apache.log4j.Logger;

public class SleepUtil {
	
	private static final Logger logger = Logger.getLogger(SleepUtil.class);

	private static Random rand = new Random(System.currentTimeMillis());

	/**
	 * Sleep for some time without checking interrupts.
	 * @param time
	 */
	public static void safeSleep(long time) {
		// An interrupt ends the sleep early and is only logged. The interrupted status stays
		// cleared, so callers cannot see it.
		try{
			Thread.sleep(time);
		}catch(InterruptedException ex) {
			if (logger.isDebugEnabled()) {
				logger.debug("Safe sleep " + time + ":" + ex.getMessage());
			}
		}
	}

	/**
	 * Sleep for some time with checking interrupts.
	 * @param time
	 * @throws InterruptedException
	 */
	public static void sleep(long time) throws InterruptedException {
		Thread.sleep(time);
	}

	/**
	 * Random sleep up to given max.
	 * @param max -1 if no max given
	 */
	public static void randomSleep(long max) {
		// A negative max falls back to 5000 ms. The sleep lasts from 0 up to max - 1 ms, and a max
		// of 0 makes nextInt throw IllegalArgumentException.
		if (max < 0) {
			max = MEDIUM_SLEEP;
		}
		SleepUtil.safeSleep(rand.nextInt((int)max));
	}

	/**
	 * Random sleep up to the default maximum of 5000 ms.
	 */
	public static void randomSleep() {
		SleepUtil.randomSleep(MEDIUM_SLEEP);
	}

	/**
	 * Number of milliseconds for tiny wait
	 */
	public static final long TINY_SLEEP = 100;
	/**
	 * Number of milliseconds for half a second wait
	 */
	public static final long HALFSMALL_SLEEP = 500;
	/**
	 * Number of milliseconds for small wait
	 */
	public static final long SMALL_SLEEP = 1000;
	/**
	 * Number of milliseconds for medium wait
	 */
	public static final long MEDIUM_SLEEP = 5000;
	/**
	 * Number of milliseconds for long wait
	 */
	public static final long LONG_SLEEP = 10000;
}
