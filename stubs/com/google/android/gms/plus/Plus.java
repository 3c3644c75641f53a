package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for Google+ in Google Play services (a sign-in service, outside code, not shipped
 * here): its API, its login scope and its account API.
 */
public final class Plus {

	public static final String API = "plus";

	public static final String SCOPE_PLUS_LOGIN = "https://www.googleapis.com/auth/plus.login";

	public static final Plus AccountApi = new Plus();

	private Plus() {
	}

	/** The client takes the first account at each connect, so none is kept. */
	public final void clearDefaultAccount(GoogleApiClient client) {
	}

	/** The connected client's account. */
	public final String getAccountName(GoogleApiClient client) {
		return client.accountName();
	}
}
