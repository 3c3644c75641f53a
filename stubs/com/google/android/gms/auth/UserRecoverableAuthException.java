package com.google.android.gms.auth;

import android.content.Intent;

/**
 * Stand-in for the Google auth error that the user can resolve on the screen it names (outside
 * code, not shipped here). The stand-in's accounts need no granting, so it throws none.
 */
public class UserRecoverableAuthException extends GoogleAuthException {

	private final Intent intent;

	public UserRecoverableAuthException(String message, Intent intent) {
		super(message);
		this.intent = intent;
	}

	public final Intent getIntent() {
		return intent;
	}
}
