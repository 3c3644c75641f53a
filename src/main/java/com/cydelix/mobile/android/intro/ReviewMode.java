/*
 * Six int constants numbered 1 through 6 give each review mode a fixed number.
 */
package com.cydelix.mobile.android.intro;

/**
 * Review modes, 1-based, as ReviewModeSwitchMap indexes them.
 */
final class ReviewMode {
	static final int MODE_1 = 1;
	static final int MODE_2 = 2;
	static final int MODE_3 = 3;
	static final int MODE_4 = 4;
	static final int MODE_5 = 5;
	static final int MODE_6 = 6;

	/**
	 * Returns a new array on each call, ordered 1 to 6.
	 */
	static int[] values() {
		return new int[] {MODE_1, MODE_2, MODE_3, MODE_4, MODE_5, MODE_6};
	}
}
