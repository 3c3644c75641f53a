/*
 * Four tests each restart the data layer, then query ContentDatabase's static loaders and finders
 * against the example content under the French locale qualifier. They cover tree browsing, lookup
 * of the next tutorial and course, empty and unknown input, and a reference language that has no
 * courses.
 */
package com.cydelix.mobile.android.en.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Parcel;

import com.cydelix.mobile.android.en.daomodel.Course;
import com.cydelix.mobile.android.en.daomodel.Lesson;
import com.cydelix.mobile.android.en.daomodel.TrainerItemToGroup;
import com.cydelix.mobile.android.en.daomodel.Tutorial;
import com.cydelix.mobile.android.en.daomodel.TutorialPageGroup;
import com.cydelix.mobile.android.en.data.TestDataLayer;
import com.cydelix.mobile.android.en.model.ReferenceLanguage;
import com.cydelix.mobile.android.en.model.LanguageManager;
import com.cydelix.mobile.android.intro.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Browsing the example course of the content database in the reference language. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "fr")
public class ContentDatabaseTest {

	@Test
	public void coursesTutorialsPagesGroupsAndItemsLoadInOrderInTheReferenceLanguage() throws Exception {
		TestDataLayer.start();
		// loadCourses(0) gives the root course, whose id is the parent of the listed courses.
		Course root = (Course) ContentDatabase.loadCourses(0).get(0);
		List<Course> courses = ContentDatabase.loadCourses(root.getId());
		assertEquals("Premiers pas", courses.get(0).getTitle());
		assertEquals("La vie quotidienne", courses.get(1).getTitle());
		List<Tutorial> tutorials = courses.get(0).getTutorials();
		assertEquals("Salutations", tutorials.get(0).getTitle());
		assertEquals("Présentations", tutorials.get(1).getTitle());

		// The trainer gets its tutorial through an Intent, so it reads the pages of a copy.
		Parcel parcel = Parcel.obtain();
		tutorials.get(0).writeToParcel(parcel, 0);
		// Rewinds to the start so that createFromParcel reads what writeToParcel wrote; without
		// this the read would begin after the written data.
		parcel.setDataPosition(0);
		List<Lesson> pages = Tutorial.CREATOR.createFromParcel(parcel).getTutorialPages();
		// The pages come back in their stored order.
		assertEquals(Arrays.asList("vocabulary", "memory", "card"),
				Arrays.asList(pages.get(0).getExerciseType(), pages.get(1).getExerciseType(), pages.get(2).getExerciseType()));
		assertEquals("Vocabulaire", pages.get(0).getLocalizedName());
		List<TutorialPageGroup> groups = pages.get(0).getItems();
		assertEquals("Bonjour", groups.get(0).getLocalizedTitle());
		assertEquals("S'il vous plaît", groups.get(1).getLocalizedTitle());
		// The first group links four trainer items.
		List<TrainerItemToGroup> links = groups.get(0).getPages();
		assertEquals(4, links.size());
		// The learning text keeps its double parentheses as stored, while the localized text gives
		// the French form.
		assertEquals("((Hallo))", links.get(0).getTrainerItem().getLearningText());
		assertEquals("Bonjour", links.get(0).getTrainerItem().getLocalizedLearningText());
		assertEquals("Merci", ContentDatabase.findTrainerItem(5).getLocalizedLearningText());
	}

	@Test
	public void followingTutorialsAndCoursesAndTheDeepLinkUuid() throws Exception {
		TestDataLayer.start();
		// In course 11, tutorial 101 is followed by 102, and 102 has no following tutorial, so the
		// result is null.
		assertEquals(102L, (long) ContentDatabase.findFollowingTutorial(11, 1, 101).getId());
		assertNull(ContentDatabase.findFollowingTutorial(11, 1, 102));
		// Course 11 leads to 12, and course 12 leads back to 11.
		assertEquals(12L, (long) ContentDatabase.findCourseWithFallback(11, 1).getId());
		assertEquals(11L, (long) ContentDatabase.findCourseWithFallback(12, 1).getId());
		assertEquals(12L, (long) ContentDatabase.findCourse("c0a8e001-0000-4000-8000-000000000012").getId());
	}

	@Test
	public void unknownIdsAndEmptyResults() throws Exception {
		TestDataLayer.start();
		assertNull(ContentDatabase.findTutorial(11, 1, 999));
		assertNull(ContentDatabase.findCourse("no such course"));
		assertTrue(ContentDatabase.loadTutorialPages(999).isEmpty());
		// An empty id list gives null rather than an empty list.
		assertNull(ContentDatabase.subtractLoaded(new ArrayList<Integer>()));
		// Of ids 1 and 999, only 999 is not loaded, so only 999 is returned.
		assertEquals(Arrays.asList(999), ContentDatabase.subtractLoaded(Arrays.asList(1, 999)));
	}

	@Test
	public void aReferenceLanguageWithoutCoursesLeavesTheDatabaseNotReady() throws Exception {
		Application app = TestDataLayer.start();
		Activity activity = Robolectric.buildActivity(Activity.class).create().get();
		// With the French reference language the database is ready.
		assertFalse(ContentDatabase.isNotReady(activity));

		// After a switch to German and a new initialize, the database reports not ready, and no
		// DEU.sqlite file is created.
		LanguageManager.setReferenceLanguage(ReferenceLanguage.forLocale("de"));
		ContentDatabase.initialize(app);
		assertTrue(ContentDatabase.isNotReady(activity));
		assertFalse(new File(AppUtils.getDatabasesDir(app) + "DEU.sqlite").exists());
	}
}
