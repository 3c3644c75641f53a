/*
 * Checks how the learning language and the reference language steer the content database under
 * Robolectric, with the device locale set by the @Config qualifier. The first test starts in
 * French, switches the reference language to Spanish and then the learning language to French, and
 * reads the first course title after each switch. Each switch is followed by DataRefresher.refresh
 * before any content is read again. The second test starts in German and checks that the reference
 * language moves away from the learning language and that German is not offered as a reference.
 */
package com.cydelix.mobile.android.en.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.cydelix.mobile.android.en.data.DataRefresher;
import com.cydelix.mobile.android.en.data.TestDataLayer;
import com.cydelix.mobile.android.en.database.ContentDatabase;
import com.cydelix.mobile.android.intro.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Locale;

/** The learning and reference language, and the content database that follows them. */
@RunWith(RobolectricTestRunner.class)
public class LanguageManagerTest {

	@Test
	@Config(qualifiers = "fr")
	public void theContentDatabaseFollowsTheLanguagePair() throws Exception {
		Application app = TestDataLayer.start();
		// An activity is built only because isNotReady takes one.
		Activity activity = Robolectric.buildActivity(Activity.class).create().get();
		// With a French device locale the reference language is French, and the course titles come
		// in French.
		assertEquals("FRA", LanguageManager.getReferenceLanguage().getIsoCode());
		assertEquals("Premiers pas", ContentDatabase.findFirstCourse().getTitle());

		LanguageManager.setReferenceLanguage(ReferenceLanguage.forLocale("es"));
		DataRefresher.refresh(app);
		// The refresh also moves the JVM's default Locale to the new reference language.
		assertEquals(new Locale("es"), Locale.getDefault());
		assertEquals("Primeros pasos", ContentDatabase.findFirstCourse().getTitle());

		// French as the learning language has a content database of its own.
		LanguageManager.setLearningLanguage(Language.fromCode("fr"));
		DataRefresher.refresh(app);
		// isNotReady is false and the file for the new learning language exists, so the switch
		// created a separate database; the title stays Spanish because the reference language did
		// not change.
		assertFalse(ContentDatabase.isNotReady(activity));
		assertTrue(new File(AppUtils.getDatabasesDir(app) + "FRA.sqlite").exists());
		assertEquals("Primeros pasos", ContentDatabase.findFirstCourse().getTitle());
	}

	@Test
	@Config(qualifiers = "de")
	public void theReferenceLanguageIsNeverTheLearningLanguage() throws Exception {
		TestDataLayer.start();
		// On a German device the learning language is German, so the reference language falls back
		// to US English rather than German.
		assertEquals("DEU", LanguageManager.getLearningLanguage().getIsoCode());
		assertEquals("en_US", LanguageManager.getReferenceLanguage().getLocaleCode());
		assertEquals("English (US)", LanguageManager.getLanguageName(LanguageManager.getReferenceLanguage()));
		assertFalse(LanguageManager.getAvailableLanguages().contains(ReferenceLanguage.forLocale("de")));
		// translate swaps the language name in a phrase for the name of the given language.
		assertEquals("Learn French", LanguageManager.translate("Learn German", Language.fromCode("fr")));
	}
}
