/*
 * Checks the language screens: the grid of the other language apps with its flags and store links,
 * and, in a multi-language build, the funnel's language choice and the My Languages screen with
 * its conflict screen. The conflict screen comes up when the chosen learning language equals the
 * reference language. Small helpers read a cell's label, read the resource id its flag was created
 * from, set the multi-language flag in the app's package metadata, and read the first tutorial
 * title on the home screen, which shows that a course was loaded.
 */
package com.cydelix.mobile.android.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.en.model.LanguageManager;
import com.cydelix.mobile.android.en.views.MoreLanguagesFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LanguageScreensTest extends MenuScreenTest {

	private static String label(View cell, int id) {
		return ((TextView) cell.findViewById(id)).getText().toString();
	}

	private static int flag(View cell, int id) {
		// The flag is compared by the resource id its drawable was created from, as the
		// Robolectric shadow records it, so no image data has to be compared.
		return shadowOf(((ImageView) cell.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void theOtherLanguageAppsAreShownWithFlagsAndOpenInTheStore() throws Exception {
		openHub();
		assertTrue(menu(R.id.action_more_languages) instanceof MoreLanguagesFragment);
		// The count label says 14 while the table holds the 13 others, so the count includes this
		// app.
		assertTrue(text(R.id.more_languages_count_apps).contains("14"));
		ViewGroup table = (ViewGroup) hub.get().findViewById(R.id.more_languages_table);
		// 13 other languages, three to a row, the last row filled up.
		assertEquals(5, table.getChildCount());
		View danish = ((ViewGroup) table.getChildAt(0)).getChildAt(0);
		assertEquals("Danish", label(danish, R.id.more_languages_table_item_text));
		assertEquals(R.drawable.ola_da, flag(danish, R.id.more_languages_table_item_image));
		danish.performClick();
		assertEquals("market://details?id=com.cydelix.mobile.android.da", nextStarted().getDataString());
		click(R.id.more_languages_multi);
		assertEquals("market://details?id=com.cydelix.mobile.android.en", nextStarted().getDataString());
	}

	private void multiLanguageBuild() {
		// Setting this flag on the package info that Robolectric keeps is what makes the app read
		// as a multi-language build; both tests that use it call it before building any activity.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
				.putBoolean("is_multi_language_app", true);
	}

	/** The title of the first tutorial on the hub's home screen. */
	private String homeTutorial() {
		return ((TextView) hub.get().findViewById(R.id.mainScrollView).findViewById(R.id.tutorialTitleText)).getText().toString();
	}

	@Test
	public void inAMultiLanguageBuildTheFunnelsChoiceOpensTheHomeScreenOnACourseOfThatLanguage() throws Exception {
		multiLanguageBuild();
		// setup() runs create, start and resume, so the language cells exist before one is found
		// by its tag and tapped.
		FunnelLanguageSelectionActivity languages = Robolectric.buildActivity(FunnelLanguageSelectionActivity.class).setup().get();
		// Polish, no reference language, next to the device's US English.
		languages.findViewById(R.id.funnel_language_selection_container).findViewWithTag("pl").performClick();
		// openHub runs the start page first and then the hub, so the choice made on the funnel
		// screen is already set when the hub loads its course.
		openHub();
		assertEquals("POL", LanguageManager.getLearningLanguage().getIsoCode());
		// The home screen's first tutorial title is the example course's, which shows that a
		// course was loaded for the chosen language.
		assertEquals("Greetings", homeTutorial());
	}

	@Test
	public void inAMultiLanguageBuildALearningLanguageLikeTheReferenceAsksForAnotherReferenceAndOpensItsCourse() throws Exception {
		multiLanguageBuild();
		openHub();
		assertTrue(menu(R.id.action_my_languages) instanceof MyLanguagesFragment);
		assertEquals("German", text(R.id.my_languages_current_language));
		assertEquals(R.drawable.flag_large_deu, flag(front().getView(), R.id.my_languages_current_flag));
		ViewGroup table = (ViewGroup) hub.get().findViewById(R.id.my_languages_container);
		assertEquals(13, table.getChildCount());
		View english = ((ViewGroup) table.getChildAt(2)).getChildAt(0);
		assertEquals("English", label(english, R.id.my_languages_item_text));
		assertEquals(R.drawable.flag_small_eng, flag(english, R.id.my_languages_item_flag));

		// English is also the reference language: the other reference languages are offered.
		english.performClick();
		assertTrue(front() instanceof MyLanguagesConflictFragment);
		ViewGroup rows = (ViewGroup) hub.get().findViewById(R.id.my_languages_container);
		assertEquals(6, rows.getChildCount());
		// The second row pairs English as the learning language with German as the reference, and
		// tapping it sets both, as the next asserts check.
		View german = rows.getChildAt(1);
		assertEquals("English", label(german, R.id.learnLangLabel));
		assertEquals("German", label(german, R.id.refLangLabel));
		german.performClick();
		assertEquals("de", LanguageManager.getReferenceLanguage().getLocaleCode());
		assertEquals("en", LanguageManager.getLearningLanguage().getLocaleCode());
		// waitForResync advances the main looper in 100 ms steps until the sync's progress dialog
		// no longer shows, so the back presses below do not land on that dialog.
		waitForResync();
		hub.get().onBackPressed();
		// The two back presses close the conflict screen and then My Languages, which leaves no
		// fragment under the tag that front() looks up.
		hub.get().onBackPressed();
		assertNull(front());
		// The English course, whose German texts are the example course's English ones.
		assertEquals("Greetings", homeTutorial());
	}
}
