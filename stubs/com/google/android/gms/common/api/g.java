package com.google.android.gms.common.api;

import android.os.Bundle;

/**
 * Stand-in for the Google Play services connection callbacks (letter name `g`; outside code, not
 * shipped here).
 */
public interface g {

	/** onConnected */
	void a(Bundle connectionHint);

	/** onConnectionSuspended */
	void a(int cause);
}
