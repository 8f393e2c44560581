/*
 * Counts jobs by status and in total.
 */
package org.garritra.broker.common;

import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;

/**
 * How many jobs stand in each status.
 */
public class JobStatistics implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A TreeMap, so toString lists statuses in ascending order.
	 */
	private Map<Integer, Integer> counts = new TreeMap<Integer, Integer>();

	private int total;

	public void count(int status) {
		counts.put(status, getCount(status) + 1);
		total++;
	}

	/**
	 * A status never counted gives 0.
	 */
	public int getCount(int status) {
		Integer n = counts.get(status);
		return n == null ? 0 : n;
	}

	public int getTotal() {
		return total;
	}

	public String toString() {
		return "JobStatistics" + counts + " total=" + total;
	}
}
