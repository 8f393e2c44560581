package org.garritra.broker.parsers;

import org.garritra.broker.common.ApplicationManager;
import org.w3c.dom.Node;

/**
 * Turns an application description into jobs of one application in a store.
 */
public interface ApplicationParser {

	void setApplicationId(String applicationId);

	/**
	 * Reads the jobs of a parsed description node into the store.
	 */
	void parseWorkUnits(Node appNode, ApplicationManager appStore) throws Exception;
}
