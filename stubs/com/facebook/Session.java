package com.facebook;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the Facebook SDK 3 session (a sign-in service, outside code, not shipped here). A
 * session opens for the first Android account of type "com.facebook.auth.login" on the device;
 * its access token is "fb:" and the account name, which the server stand-in accepts. With no such
 * account the opening fails as a cancelled login (CLOSED_LOGIN_FAILED). State changes reach the
 * callbacks at once.
 */
public class Session {

	/** The account type the session opens for. */
	public static final String ACCOUNT_TYPE = "com.facebook.auth.login";

	private static Session activeSession;

	private final Context context;
	private final Set<StatusCallback> callbacks = new LinkedHashSet<StatusCallback>();
	private SessionState state = SessionState.CREATED;
	private String accountName;

	public Session(Context context) {
		this.context = context;
	}

	/** Receives the session's state changes. */
	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	/** What a session is opened for: the screen that asks and the callback. */
	public static class OpenRequest {
		final Context context;
		StatusCallback callback;

		public OpenRequest(Activity activity) {
			this.context = activity;
		}

		public OpenRequest(android.support.v4.app.Fragment fragment) {
			this.context = fragment.getActivity();
		}

		/** Every permission is granted with the account, so the list is not kept. */
		public final OpenRequest setPermissions(List permissions) {
			return this;
		}

		public final OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}
	}

	/** The active session; a new, unopened one when none has been set. */
	public static final Session getActiveSession() {
		if (activeSession == null) {
			activeSession = new Session(null);
		}
		return activeSession;
	}

	public static final void setActiveSession(Session session) {
		activeSession = session;
	}

	/** Nothing is saved with the instance state (see UiLifecycleHelper), so nothing is restored. */
	public static final Session restoreSession(Context context, Object tokenCache, StatusCallback callback, Bundle bundle) {
		return null;
	}

	public static final Session openActiveSession(Activity activity, boolean allowLoginUi, StatusCallback callback) {
		return openActiveSession(activity, allowLoginUi, null, callback);
	}

	/** Makes a new session the active one and opens it. */
	public static final Session openActiveSession(Activity activity, boolean allowLoginUi, List permissions, StatusCallback callback) {
		Session session = new Session(activity);
		setActiveSession(session);
		session.openForRead(new OpenRequest(activity).setCallback(callback));
		return session;
	}

	public final void openForRead(OpenRequest request) {
		if (request.callback != null) {
			callbacks.add(request.callback);
		}
		Context from = request.context != null ? request.context : context;
		Account[] accounts = AccountManager.get(from).getAccountsByType(ACCOUNT_TYPE);
		if (accounts.length > 0) {
			accountName = accounts[0].name;
			setState(SessionState.OPENED, null);
		} else {
			setState(SessionState.CLOSED_LOGIN_FAILED, new FacebookOperationCanceledException("no Facebook account on this device"));
		}
	}

	public final void closeAndClearTokenInformation() {
		accountName = null;
		setState(SessionState.CLOSED, null);
	}

	/** "fb:" and the account name while open, else null. */
	public final String getAccessToken() {
		return isOpened() ? "fb:" + accountName : null;
	}

	final String getAccountName() {
		return accountName;
	}

	public final SessionState getState() {
		return state;
	}

	public final boolean isOpened() {
		return state.isOpened();
	}

	public final boolean isClosed() {
		return state.isClosed();
	}

	public final void addCallback(StatusCallback callback) {
		callbacks.add(callback);
	}

	public final void removeCallback(StatusCallback callback) {
		callbacks.remove(callback);
	}

	private void setState(SessionState newState, Exception exception) {
		state = newState;
		for (StatusCallback callback : callbacks.toArray(new StatusCallback[0])) {
			callback.call(this, newState, exception);
		}
	}
}
