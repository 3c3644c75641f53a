package com.facebook.model;

/**
 * Stand-in for the Facebook SDK 3 user profile (a sign-in service, outside code, not shipped
 * here), built from the name of the session's account.
 */
public final class GraphUser {

	private final String name;

	public GraphUser(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
