package com.cydelix.mobile.android.intro;

/**
 * Answers to what the user searched for on the web, 1-based. SEARCH_TERM leads to the keyword
 * question.
 */
final class GoogleSearchAnswer {
	static final int SEARCH_TERM = 2;

	static int[] values() {
		return new int[] {1, SEARCH_TERM};
	}
}
