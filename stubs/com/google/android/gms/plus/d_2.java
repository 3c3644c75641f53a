package com.google.android.gms.plus;

import com.google.android.gms.common.api.e;

/**
 * Stand-in for Google+ in Google Play services (`d_2` is its letter name, Plus its real one; a
 * sign-in service, outside code, not shipped here): its API, its login scope and its account API.
 */
public class d_2 {

	/** API */
	public static final String c = "plus";

	/** SCOPE_PLUS_LOGIN */
	public static final String d = "https://www.googleapis.com/auth/plus.login";

	/** AccountApi */
	public static final d_2 h = new d_2();

	d_2() {
	}

	/** clearDefaultAccount: the client takes the first account at each connect, so none is kept. */
	public final void a(e client) {
	}

	/** getAccountName: the connected client's account. */
	public final String b(e client) {
		return client.accountName();
	}
}
