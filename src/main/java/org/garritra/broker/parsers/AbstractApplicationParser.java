package org.garritra.broker.parsers;

import org.garritra.broker.common.ApplicationManager;

/**
 * What the application description parsers share: the id of the application their
 * jobs go to.
 */
public abstract class AbstractApplicationParser extends DescriptionParser implements ApplicationParser {

	/**
	 * Null until parseApplication or setApplicationId sets it.
	 */
	private String applicationId;

	public String getApplicationId() {
		return applicationId;
	}

	public void setApplicationId(String applicationId) {
		this.applicationId = applicationId;
	}

	/** Creates the application the parsed jobs go to, and takes its id. */
	public abstract void parseApplication(String appDescriptionFilename, ApplicationManager appStore)
			throws Exception;

	/**
	 * Reads the jobs from a description file name. The interface's form takes a parsed node
	 * instead.
	 */
	public abstract void parseWorkUnits(String appDescriptionFilename, ApplicationManager appStore)
			throws Exception;
}
