package com.amazon.inapp.purchasing;

/**
 * Stand-in for the Amazon in-app purchasing SDK v1 offset in the purchase updates (outside code,
 * not shipped here): the number of receipts before it.
 */
public final class Offset {

	public static final Offset BEGINNING = new Offset(0);

	private final int position;

	Offset(int position) {
		this.position = position;
	}

	@Override
	public String toString() {
		return String.valueOf(position);
	}
}
