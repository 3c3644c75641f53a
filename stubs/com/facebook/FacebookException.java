package com.facebook;

/**
 * Stand-in for the Facebook SDK 3 error (outside code, not shipped here).
 */
public class FacebookException extends RuntimeException {

	public FacebookException(String message) {
		super(message);
	}
}
