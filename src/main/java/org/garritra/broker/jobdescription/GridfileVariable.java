package org.garritra.broker.jobdescription;

import java.io.Serializable;

import org.garritra.broker.common.DataFile;

/**
 * One value of a job's gridfile variable: a replica the variable may stand for.
 */
public class GridfileVariable implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	private String value;

	private DataFile datafile;

	/**
	 * Name and value are fixed here. Only the data file can be set later.
	 */
	public GridfileVariable(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public void setDatafile(DataFile datafile) {
		this.datafile = datafile;
	}
}
