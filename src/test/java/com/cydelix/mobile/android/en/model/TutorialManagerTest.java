/*
 * Checks TutorialManager's record of where the user stands: the last active course and tutorial,
 * and how completed tutorials are counted. The first test marks the first tutorial active, and
 * each reloadLastActive then moves the current tutorial on, from 101 to 102 and past the end of
 * course 11 to 201; each language pair keeps its own place. The second test sets tutorial statuses
 * by hand and counts the completed ones.
 */
package com.cydelix.mobile.android.en.model;

import static org.junit.Assert.assertEquals;

import com.cydelix.mobile.android.en.daomodel.Course;
import com.cydelix.mobile.android.en.daomodel.Tutorial;
import com.cydelix.mobile.android.en.data.TestDataLayer;
import com.cydelix.mobile.android.en.database.ContentDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The last active course and tutorial, and the count of completed tutorials. */
@RunWith(RobolectricTestRunner.class)
public class TutorialManagerTest {

	@Test
	public void theLessonEndMovesOnToTheNextTutorial() throws Exception {
		TestDataLayer.start();
		TutorialManager manager = TutorialManager.getInstance();
		Course course = TutorialManager.getLastActiveCourse();
		// A fresh start stands at course 11, with tutorial 101 as the current tutorial.
		assertEquals(11L, (long) course.getId());
		Tutorial first = manager.getCurrentTutorial();
		assertEquals(101L, (long) first.getId());

		manager.setLastActive(first, course);
		manager.reloadLastActive();
		// Reloading after the lesson end moves on to the next tutorial.
		assertEquals(102L, (long) manager.getCurrentTutorial().getId());

		// The last tutorial of a course goes on to the next course.
		manager.reloadLastActive();
		assertEquals(201L, (long) manager.getCurrentTutorial().getId());

		// Each language pair keeps its own place.
		LanguageManager.setReferenceLanguage(ReferenceLanguage.forLocale("it"));
		// Nothing has been done yet under the Italian reference language, so the first tutorial is
		// current again.
		assertEquals(101L, (long) manager.getCurrentTutorial().getId());
	}

	@Test
	public void onlyFinishedTutorialsCountAsCompleted() throws Exception {
		TestDataLayer.start();
		Course course = ContentDatabase.findCourseByIds(11, 1);
		((Tutorial) course.getTutorials().get(0)).setStatus(2);
		((Tutorial) course.getTutorials().get(1)).setStatus(1);
		// Status 2 counts as completed and status 1 does not, so one of the two tutorials counts.
		assertEquals(1, TutorialManager.countCompletedTutorials(course));
	}
}
