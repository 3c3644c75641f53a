package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

/**
 * Stand-in for a Google Play services connection result (`a_2` is its letter name,
 * ConnectionResult its real one; outside code, not shipped here): an error code and the screen
 * that can resolve it.
 */
public class a_2 {

	private final int errorCode;
	private final Intent resolution;

	public a_2(int errorCode, Intent resolution) {
		this.errorCode = errorCode;
		this.resolution = resolution;
	}

	/** hasResolution */
	public final boolean a() {
		return resolution != null;
	}

	/** startResolutionForResult */
	public final void a(Activity activity, int requestCode) throws IntentSender.SendIntentException {
		activity.startActivityForResult(resolution, requestCode);
	}

	/** getErrorCode */
	public final int c() {
		return errorCode;
	}
}
