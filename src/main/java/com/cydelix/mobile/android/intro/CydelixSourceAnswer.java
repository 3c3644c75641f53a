package com.cydelix.mobile.android.intro;

/**
 * Answers to "How did you hear about Cydelix?", 1-based. "Other" comes last, which the shuffle
 * keeps in place.
 */
final class CydelixSourceAnswer {
	static final int APP_STORE = 2;
	static final int WEB_SEARCH = 3;

	static int[] values() {
		return new int[] {1, APP_STORE, WEB_SEARCH, 4, 5, 6};
	}
}
