package com.facebook;

/**
 * Stand-in for the Facebook SDK 3 error of a cancelled login or dialog (outside code, not shipped
 * here).
 */
public class FacebookOperationCanceledException extends FacebookException {

	public FacebookOperationCanceledException(String message) {
		super(message);
	}
}
