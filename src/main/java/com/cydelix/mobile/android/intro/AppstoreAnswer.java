package com.cydelix.mobile.android.intro;

/**
 * Answers to where in the app store the user found the app, 1-based. SEARCH_TERM leads to the
 * keyword question; "other" comes last.
 */
final class AppstoreAnswer {
	static final int SEARCH_TERM = 4;

	static int[] values() {
		return new int[] {1, 2, 3, SEARCH_TERM, 5};
	}
}
