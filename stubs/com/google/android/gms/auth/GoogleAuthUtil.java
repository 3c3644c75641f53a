package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;

/**
 * Stand-in for the Google auth utility under its real name (outside code, not shipped here); the
 * work is in its letter-named base class e.
 */
public final class GoogleAuthUtil extends e {

	private GoogleAuthUtil() {
	}

	public static String getToken(Context context, String accountName, String scope) throws IOException, GoogleAuthException {
		return a(context, accountName, scope);
	}
}
