package com.cydelix.mobile.android.intro;

/**
 * caseIndex[value - 1] is the case of an AppstoreAnswer value: top charts, education category,
 * store home, search term, other.
 */
final class AppstoreAnswerCases {
	static final int[] caseIndex = {1, 2, 3, 4, 5};
}
