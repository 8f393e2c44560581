package org.garritra.broker.common;

import java.io.Serializable;
import java.util.UUID;

/**
 * An application: who runs it, its name and description. Its id is made when it is
 * constructed.
 */
public class ApplicationContext implements Serializable {

	private static final long serialVersionUID = 1L;

	/** The plain application model, run by no scheduler of this code. */
	public static final int MODEL_PLAIN = 1;

	/**
	 * A fresh random id per instance. Two contexts with the same user and name still differ.
	 */
	private String id = UUID.randomUUID().toString();

	private String username;

	private String name;

	private String description;

	/**
	 * Name and description default to empty strings.
	 */
	public ApplicationContext(String username) {
		this(username, "", "");
	}

	public ApplicationContext(String username, String name, String description) {
		this.username = username;
		this.name = name;
		this.description = description;
	}

	public String getId() {
		return id;
	}

	public String getUsername() {
		return username;
	}

	public String getName() {
		return name;
	}

	/**
	 * Always MODEL_PLAIN. Broker.startApplication runs only model 3, so a subclass must override
	 * this to be started.
	 */
	public int getModel() {
		return MODEL_PLAIN;
	}

	public String toString() {
		return "Application[" + id + ", user=" + username + ", name=" + name + "]";
	}
}
