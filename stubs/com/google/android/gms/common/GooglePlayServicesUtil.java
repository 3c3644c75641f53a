package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

/**
 * Stand-in for the Google Play services utility under its real name (outside code, not shipped
 * here). The stand-in's services are always there.
 */
public final class GooglePlayServicesUtil extends g {

	private GooglePlayServicesUtil() {
	}

	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
		return a(errorCode, activity, requestCode);
	}

	/** 0 (SUCCESS): the services are available. */
	public static int isGooglePlayServicesAvailable(Context context) {
		return 0;
	}
}
