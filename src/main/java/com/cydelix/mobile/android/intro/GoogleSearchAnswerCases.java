package com.cydelix.mobile.android.intro;

/**
 * caseIndex[value - 1] is the case of a GoogleSearchAnswer value: searched for the app's name,
 * searched for a term.
 */
final class GoogleSearchAnswerCases {
	static final int[] caseIndex = {1, 2};
}
