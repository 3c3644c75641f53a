package com.google.android.gms.auth;

import android.content.Intent;

/**
 * Stand-in for the user-recoverable Google auth error under its real name (outside code, not
 * shipped here).
 */
public class UserRecoverableAuthException extends g {

	public UserRecoverableAuthException(String message, Intent intent) {
		super(message, intent);
	}
}
