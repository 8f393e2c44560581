package org.garritra.broker.common.security;

import java.io.Serializable;

/**
 * A user name and password for a service; mappings refer to it by its id.
 */
public class UserCredential implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	private String username;

	private String password;

	public UserCredential(String id, String username, String password) {
		this.id = id;
		this.username = username;
		this.password = password;
	}

	public String getId() {
		return id;
	}

	public String getUsername() {
		return username;
	}

	public String toString() {
		// The password is left out, so printing or logging a credential shows only its id and user
		// name.
		return "UserCredential[" + id + ", user=" + username + "]";
	}
}
