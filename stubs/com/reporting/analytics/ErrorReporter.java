package com.reporting.analytics;

import android.util.Log;

/**
 * Stand-in for the crash reporter SDK (outside code, not shipped here): the one ErrorReporter
 * every class reports through. It keeps no crash server; each call is written to the log.
 */
public final class ErrorReporter {

	private static final String TAG = "ErrorReporter";

	private ErrorReporter() {
	}

	public static void report(Throwable t) {
		Log.e(TAG, "report", t);
	}

	public static void logException(Throwable t) {
		Log.e(TAG, "exception", t);
	}

	public static void log(Throwable t) {
		Log.e(TAG, "log", t);
	}

	public static void log(String key, String value) {
		Log.i(TAG, key + "=" + value);
	}

	public static void logEvent(String key, boolean value) {
		Log.i(TAG, key + "=" + value);
	}

	public static void logInfo(String info) {
		Log.i(TAG, info);
	}

	public static void setString(String key, String value) {
		Log.i(TAG, key + "=" + value);
	}

	public static void setValue(String key, String value) {
		Log.i(TAG, key + "=" + value);
	}
}
