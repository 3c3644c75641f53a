package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import java.io.IOException;

/**
 * Stand-in for the Google auth utility (a sign-in service, outside code, not shipped here). The
 * token of a Google account on the device is "google:" and its name, which the server stand-in
 * accepts.
 */
public final class GoogleAuthUtil {

	private GoogleAuthUtil() {
	}

	/** A GoogleAuthException for an account that is not on the device. */
	public static String getToken(Context context, String accountName, String scope) throws IOException, GoogleAuthException {
		for (Account account : AccountManager.get(context).getAccountsByType(com.google.android.gms.common.api.GoogleApiClient.ACCOUNT_TYPE)) {
			if (account.name.equals(accountName)) {
				return "google:" + accountName;
			}
		}
		throw new GoogleAuthException("unknown account " + accountName);
	}
}
