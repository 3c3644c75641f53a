package com.cydelix.mobile.android.intro;

/**
 * caseIndex[value - 1] is the case of a CydelixSourceAnswer value: web ad, app store, web search,
 * recommendation, TV ad, other.
 */
final class CydelixSourceAnswerCases {
	static final int[] caseIndex = {1, 2, 3, 4, 5, 6};
}
