package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

/**
 * Stand-in for a Google Play services connection result (outside code, not shipped here): an error
 * code and the screen that can resolve it.
 */
public class ConnectionResult {

	private final int errorCode;
	private final Intent resolution;

	public ConnectionResult(int errorCode, Intent resolution) {
		this.errorCode = errorCode;
		this.resolution = resolution;
	}

	public final boolean hasResolution() {
		return resolution != null;
	}

	public final void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
		activity.startActivityForResult(resolution, requestCode);
	}

	public final int getErrorCode() {
		return errorCode;
	}
}
