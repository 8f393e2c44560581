package org.garritra.broker.gui.util;

/**
 * Hears the messages of the editor's views.
 */
public interface MessageListener {

	/**
	 * Listeners tell messages apart by event class and source.
	 */
	void notify(MessageEvent event);
}
