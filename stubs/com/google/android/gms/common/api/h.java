package com.google.android.gms.common.api;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.a_2;

/**
 * Stand-in for the Google Play services connection-failed listener (letter name `h`; outside code,
 * not shipped here). Its callers take the result under either of its names, so the client calls
 * a(ConnectionResult), which hands on to a(a_2) unless the listener takes the real name.
 */
public interface h {

	/** onConnectionFailed, for listeners that take the letter name. */
	default void a(a_2 result) {
	}

	/** onConnectionFailed */
	default void a(ConnectionResult result) {
		a((a_2) result);
	}
}
