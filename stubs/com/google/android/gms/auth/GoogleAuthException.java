package com.google.android.gms.auth;

/**
 * Stand-in for the Google auth error under its real name (outside code, not shipped here).
 */
public class GoogleAuthException extends d_2 {

	public GoogleAuthException(String message) {
		super(message);
	}
}
