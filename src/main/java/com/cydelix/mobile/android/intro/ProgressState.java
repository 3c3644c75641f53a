/*
 * Seven int constants numbered 1 through 7 give each progress state a fixed number that switch
 * code can test directly.
 */
package com.cydelix.mobile.android.intro;

/**
 * Progress states, 1-based, as ProgressStateSwitchMap indexes them.
 */
final class ProgressState {
	static final int STATE_1 = 1;
	static final int STATE_2 = 2;
	static final int STATE_3 = 3;
	static final int STATE_4 = 4;
	static final int STATE_5 = 5;
	static final int STATE_6 = 6;
	static final int STATE_7 = 7;

	/**
	 * Builds a new array on each call, in ascending order, so a caller may change it.
	 */
	static int[] values() {
		return new int[] {STATE_1, STATE_2, STATE_3, STATE_4, STATE_5, STATE_6, STATE_7};
	}
}
