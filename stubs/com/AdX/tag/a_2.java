package com.AdX.tag;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the AdX tag SDK (an ad-tracking service, outside code, not shipped here). It sends
 * nothing anywhere; each call is written to the log.
 */
public final class a_2 {

	private static final String TAG = "AdX";

	private a_2() {
	}

	/** Starts a new event for this context. */
	public static void b(Context context) {
		Log.i(TAG, "begin event");
	}

	/** Adds one parameter to the event being built. */
	public static void a(String key, Object value) {
		Log.i(TAG, key + "=" + value);
	}

	/** Sends the event being built. */
	public static void a(String event) {
		Log.i(TAG, "event " + event);
	}

	/** Sends a page view. */
	public static void a(Context context, String category, String label, String value, String data) {
		Log.i(TAG, "page " + category + "/" + label + " " + data);
	}

	/** Sends a sale. */
	public static void a(Context context, String event, String id, String total, String currency, String shop, String data) {
		Log.i(TAG, event + " " + id + " " + total + " " + currency + " " + shop + " " + data);
	}
}
