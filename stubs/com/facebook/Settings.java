package com.facebook;

import android.util.Log;

/**
 * Stand-in for the Facebook SDK 3 settings (a sign-in service, outside code, not shipped here):
 * the logging behaviours asked for are written to the log.
 */
public final class Settings {

	private Settings() {
	}

	public static void addLoggingBehavior(LoggingBehavior behavior) {
		Log.i("Facebook", "logging behavior " + behavior);
	}
}
