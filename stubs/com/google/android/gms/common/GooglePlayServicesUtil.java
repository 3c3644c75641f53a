package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

/**
 * Stand-in for the Google Play services utility (outside code, not shipped here). The stand-in's
 * services are always there.
 */
public final class GooglePlayServicesUtil {

	private GooglePlayServicesUtil() {
	}

	/** A dialog that names the error. */
	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
		return new AlertDialog.Builder(activity).setMessage("Google Play services error " + errorCode)
				.setPositiveButton(android.R.string.ok, null).create();
	}

	/** 0 (SUCCESS): the services are available. */
	public static int isGooglePlayServicesAvailable(Context context) {
		return 0;
	}
}
