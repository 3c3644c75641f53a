package com.google.android.gms.common;

import android.content.Intent;

/**
 * Stand-in for a Google Play services connection result under its real name (outside code, not
 * shipped here); all of it is in its letter-named base class a_2.
 */
public class ConnectionResult extends a_2 {

	public ConnectionResult(int errorCode, Intent resolution) {
		super(errorCode, resolution);
	}
}
