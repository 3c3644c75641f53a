package com.cydelix.mobile.android.intro;

/**
 * Lesson types, 1-based, as LessonTypeSwitchMap indexes them.
 */
final class LessonType {
	static final int TYPE_1 = 1;
	static final int TYPE_2 = 2;
	static final int TYPE_3 = 3;
	static final int TYPE_4 = 4;
	static final int TYPE_5 = 5;

	static int[] values() {
		return new int[] {TYPE_1, TYPE_2, TYPE_3, TYPE_4, TYPE_5};
	}
}
