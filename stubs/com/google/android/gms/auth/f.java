package com.google.android.gms.auth;

/**
 * Stand-in for the Google auth error of missing Google Play services (`f` is its letter name,
 * GooglePlayServicesAvailabilityException its real one; outside code, not shipped here). The
 * stand-in's services are always there, so it throws none.
 */
public class f extends UserRecoverableAuthException {

	private final int statusCode;

	public f(String message, int statusCode) {
		super(message, null);
		this.statusCode = statusCode;
	}

	/** getConnectionStatusCode */
	public final int a() {
		return statusCode;
	}
}
