package com.facebook.widget;

import android.os.Bundle;

/**
 * Stand-in for the Facebook SDK 3 native dialog types (outside code, not shipped here). The
 * stand-in opens no native dialog, so no call is ever pending.
 */
public final class FacebookDialog {

	private FacebookDialog() {
	}

	/** A native dialog call awaiting its result. */
	public static final class PendingCall {
		private PendingCall() {
		}
	}

	/** Receives the result of a native dialog. */
	public interface Callback {
		void onComplete(PendingCall pendingCall, Bundle data);

		void onError(PendingCall pendingCall, Exception error, Bundle data);
	}
}
