package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

/**
 * Stand-in for the Google Play services utility (`g` is its letter name, GooglePlayServicesUtil its
 * real one; outside code, not shipped here).
 */
public class g {

	g() {
	}

	/** getErrorDialog: a dialog that names the error. */
	public static Dialog a(int errorCode, Activity activity, int requestCode) {
		return new AlertDialog.Builder(activity).setMessage("Google Play services error " + errorCode)
				.setPositiveButton(android.R.string.ok, null).create();
	}
}
