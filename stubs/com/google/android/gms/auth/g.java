package com.google.android.gms.auth;

import android.content.Intent;

/**
 * Stand-in for the Google auth error that the user can resolve on the screen it names (`g` is its
 * letter name, UserRecoverableAuthException its real one; outside code, not shipped here). The
 * stand-in's accounts need no granting, so it throws none.
 */
public class g extends GoogleAuthException {

	private final Intent intent;

	public g(String message, Intent intent) {
		super(message);
		this.intent = intent;
	}

	/** getIntent */
	public final Intent b() {
		return intent;
	}
}
