package com.google.android.gms.auth;

/**
 * Stand-in for the Google auth error (`d_2` is its letter name, GoogleAuthException its real one;
 * outside code, not shipped here).
 */
public class d_2 extends Exception {

	public d_2(String message) {
		super(message);
	}
}
