package com.google.android.gms.plus;

/**
 * Stand-in for Google+ in Google Play services under its real name (outside code, not shipped
 * here); all of it is in its letter-named base class d_2.
 */
public final class Plus extends d_2 {

	private Plus() {
	}
}
