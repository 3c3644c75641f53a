package com.google.android.gms.common.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Google Play services API client (a sign-in service, outside code, not shipped
 * here). Connecting takes the first Android account of type "com.google" on the device and tells
 * the connection callbacks at once. With no such account the connection fails with
 * SIGN_IN_REQUIRED (4), whose resolution is the system's add-account screen.
 */
public class GoogleApiClient {

	/** The account type the client connects with. */
	public static final String ACCOUNT_TYPE = "com.google";

	private final Context context;
	private final List<ConnectionCallbacks> callbacks;
	private final List<OnConnectionFailedListener> failedListeners;
	private String accountName;

	GoogleApiClient(Context context, List<ConnectionCallbacks> callbacks, List<OnConnectionFailedListener> failedListeners) {
		this.context = context;
		this.callbacks = callbacks;
		this.failedListeners = failedListeners;
	}

	public final void connect() {
		if (accountName != null) {
			return;
		}
		Account[] accounts = AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE);
		if (accounts.length > 0) {
			accountName = accounts[0].name;
			for (ConnectionCallbacks callback : callbacks) {
				callback.onConnected((Bundle) null);
			}
		} else {
			Intent addAccount = new Intent(Settings.ACTION_ADD_ACCOUNT).putExtra(Settings.EXTRA_ACCOUNT_TYPES, new String[] { ACCOUNT_TYPE });
			ConnectionResult result = new ConnectionResult(4, addAccount);
			for (OnConnectionFailedListener listener : failedListeners) {
				listener.onConnectionFailed(result);
			}
		}
	}

	public final void disconnect() {
		accountName = null;
	}

	public final boolean isConnected() {
		return accountName != null;
	}

	/** Never, since connect() connects at once. */
	public final boolean isConnecting() {
		return false;
	}

	/** The connected account's name, or null (the stand-in's own, for Plus). */
	public final String accountName() {
		return accountName;
	}

	/**
	 * Stand-in for the Google Play services API client builder (outside code, not shipped here).
	 */
	public static class Builder {

		private final Context context;
		private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();
		private final List<OnConnectionFailedListener> failedListeners = new ArrayList<OnConnectionFailedListener>();

		public Builder(Context context) {
			this.context = context;
		}

		public final Builder addConnectionCallbacks(ConnectionCallbacks callback) {
			callbacks.add(callback);
			return this;
		}

		public final Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			failedListeners.add(listener);
			return this;
		}

		/** The account grants every API, so it is not kept. */
		public final Builder addApi(String api) {
			return this;
		}

		/** The account grants every scope, so it is not kept. */
		public final Builder addScope(String scope) {
			return this;
		}

		public final GoogleApiClient build() {
			return new GoogleApiClient(context, callbacks, failedListeners);
		}
	}

	/**
	 * Stand-in for the Google Play services connection callbacks (outside code, not shipped here).
	 */
	public interface ConnectionCallbacks {

		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	/**
	 * Stand-in for the Google Play services connection-failed listener (outside code, not shipped
	 * here).
	 */
	public interface OnConnectionFailedListener {

		void onConnectionFailed(ConnectionResult result);
	}
}
