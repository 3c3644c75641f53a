package com.cydelix.mobile.android.intro;

/**
 * Course states, 1-based, as CourseStatusSwitchMap indexes them.
 */
final class CourseStatus {
	static final int STATUS_1 = 1;
	static final int STATUS_2 = 2;

	static int[] values() {
		return new int[] {STATUS_1, STATUS_2};
	}
}
