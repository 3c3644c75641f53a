package com.google.android.gms.common.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Google Play services API client builder (letter name `f`; outside code, not
 * shipped here).
 */
public class f {

	private final Context context;
	private final List<g> callbacks = new ArrayList<g>();
	private final List<h> failedListeners = new ArrayList<h>();

	public f(Context context) {
		this.context = context;
	}

	/** addConnectionCallbacks */
	public final f a(g callback) {
		callbacks.add(callback);
		return this;
	}

	/** addOnConnectionFailedListener */
	public final f a(h listener) {
		failedListeners.add(listener);
		return this;
	}

	/** addApi / addScope: the account grants every API and scope, so they are not kept. */
	public final f a(String apiOrScope) {
		return this;
	}

	/** build */
	public final GoogleApiClient a() {
		return new GoogleApiClient(context, callbacks, failedListeners);
	}
}
