package com.cydelix.mobile.android.intro;

/**
 * Answers to "How old are you?", 1-based in the order of the age buttons' tags. AgeAnswerCases
 * maps each value to its case.
 */
final class AgeAnswer {

	static int[] values() {
		return new int[] {1, 2, 3, 4, 5, 6, 7};
	}
}
