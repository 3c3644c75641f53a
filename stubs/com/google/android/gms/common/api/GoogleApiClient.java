package com.google.android.gms.common.api;

import android.content.Context;

import java.util.List;

/**
 * Stand-in for the Google Play services API client under its real name (outside code, not shipped
 * here); all of it is in its letter-named base class e.
 */
public class GoogleApiClient extends e {

	GoogleApiClient(Context context, List<g> callbacks, List<h> failedListeners) {
		super(context, callbacks, failedListeners);
	}
}
