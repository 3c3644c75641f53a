package com.google.android.gms.common.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.google.android.gms.common.ConnectionResult;

import java.util.List;

/**
 * Stand-in for the Google Play services API client (`e` is its letter name, GoogleApiClient its
 * real one; a sign-in service, outside code, not shipped here). Connecting takes the first Android
 * account of type "com.google" on the device and tells the connection callbacks at once. With no
 * such account the connection fails with SIGN_IN_REQUIRED (4), whose resolution is the system's
 * add-account screen.
 */
public class e {

	/** The account type the client connects with. */
	public static final String ACCOUNT_TYPE = "com.google";

	private final Context context;
	private final List<g> callbacks;
	private final List<h> failedListeners;
	private String accountName;

	e(Context context, List<g> callbacks, List<h> failedListeners) {
		this.context = context;
		this.callbacks = callbacks;
		this.failedListeners = failedListeners;
	}

	/** connect */
	public final void a() {
		if (accountName != null) {
			return;
		}
		Account[] accounts = AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE);
		if (accounts.length > 0) {
			accountName = accounts[0].name;
			for (g callback : callbacks) {
				callback.a((Bundle) null);
			}
		} else {
			Intent addAccount = new Intent(Settings.ACTION_ADD_ACCOUNT).putExtra(Settings.EXTRA_ACCOUNT_TYPES, new String[] { ACCOUNT_TYPE });
			ConnectionResult result = new ConnectionResult(4, addAccount);
			for (h listener : failedListeners) {
				listener.a(result);
			}
		}
	}

	/** disconnect */
	public final void b() {
		disconnect();
	}

	public final void disconnect() {
		accountName = null;
	}

	/** isConnected */
	public final boolean c() {
		return accountName != null;
	}

	/** isConnecting: never, since a() connects at once. */
	public final boolean d() {
		return false;
	}

	/** The connected account's name, or null (the stand-in's own, for Plus). */
	public final String accountName() {
		return accountName;
	}
}
