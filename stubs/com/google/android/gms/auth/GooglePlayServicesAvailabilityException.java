package com.google.android.gms.auth;

/**
 * Stand-in for the Google auth error of missing Google Play services under its real name (outside
 * code, not shipped here).
 */
public class GooglePlayServicesAvailabilityException extends f {

	public GooglePlayServicesAvailabilityException(String message, int statusCode) {
		super(message, statusCode);
	}
}
