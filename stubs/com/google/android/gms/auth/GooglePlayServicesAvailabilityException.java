package com.google.android.gms.auth;

/**
 * Stand-in for the Google auth error of missing Google Play services (outside code, not shipped
 * here). The stand-in's services are always there, so it throws none.
 */
public class GooglePlayServicesAvailabilityException extends UserRecoverableAuthException {

	private final int statusCode;

	public GooglePlayServicesAvailabilityException(String message, int statusCode) {
		super(message, null);
		this.statusCode = statusCode;
	}

	public final int getConnectionStatusCode() {
		return statusCode;
	}
}
