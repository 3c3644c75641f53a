package com.cydelix.mobile.android.intro;

/**
 * caseIndex[value - 1] is the case of an AgeAnswer value: 17_minus, 18-24, 25-34, 35-44, 45-54,
 * 55-64, 65_plus.
 */
final class AgeAnswerCases {
	static final int[] caseIndex = {1, 2, 3, 4, 5, 6, 7};
}
