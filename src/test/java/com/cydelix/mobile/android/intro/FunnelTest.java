/*
 * Walks a new user through the funnel on Robolectric, starting each screen from the intent the
 * previous one started, so every step checks both where the screen leads and what it stored.
 * Questionnaire answers are checked as the tracker's events: the tracker is re-initialised to send
 * what it stored, and the events are collected from the device's event list. The intro and the
 * existing-user pages are driven frame by frame on a paused choreographer, and they are also
 * rebuilt from saved state. The shared preferences file "userInfo" holds the learning and
 * reference languages that each choice writes.
 */
package com.cydelix.mobile.android.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.en.api.StandInTest;
import com.cydelix.mobile.android.en.model.LanguageManager;
import com.cydelix.mobile.android.en.model.UserPreferences;
import com.cydelix.mobile.android.en.tracker.EventTracker;
import com.cydelix.mobile.android.en.trainer.CydelixTrainerActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

/**
 * The funnel as a new user walks it: the learning language, the questionnaire's branches, the
 * spinning-earth intro, the existing-user pages and the speech opt-in before the first lesson.
 */
@RunWith(RobolectricTestRunner.class)
public class FunnelTest extends StandInTest {

	/**
	 * Runs before every test, so each screen logs its events to a tracker that has already been
	 * set up.
	 */
	@Before
	public void startTracker() {
		ownDevice();
		EventTracker.init(app, true, "DEU");
	}

	private static <T extends Activity> T start(Class<T> screen, Intent intent) {
		// setup() takes the activity through create, start and resume, and the intent is pointed
		// at the screen's class before it is used.
		return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
	}

	/** The screen the given one went on to; it is started unless it is the intro. */
	private static Activity next(Activity from, Class<? extends Activity> expected) {
		// Fails if the screen started nothing or started a different screen.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		// Returns null for the intro, so after that step callers only check where the funnel went.
		return expected == SpinningEarthView.class ? null : start(expected, intent);
	}

	private static void tap(View view) {
		view.performClick();
		// Idling the main looper runs whatever the click posted, including the start of the next
		// screen.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the (shuffled) answer button that shows the given text. */
	private static void answer(Activity screen, int text) {
		// The loop has no bound, so the text must be shown by one of the answer buttons.
		for (int i = 0;; i++) {
			TextView button = (TextView) screen.findViewById(screen.getResources().getIdentifier("answerButton" + i, "id", screen.getPackageName()));
			if (button.getText().toString().equals(screen.getString(text))) {
				tap(button);
				return;
			}
		}
	}

	/**
	 * Sends the stored events, as the next start does, and waits for count of them; gives
	 * "name: question = answer" of each, sorted, once (workers may send the same one twice).
	 */
	private List<String> sentQuestions(int count) throws Exception {
		// Initialising again sends the stored events, just as the next app start does.
		EventTracker.init(app, true, "DEU");
		TreeSet<String> sent = new TreeSet<>();
		// Keeps polling until the number of distinct entries reaches the count.
		waitFor(() -> {
			for (JSONObject event : deviceEvents()) {
				// Every event carries the alpha-3 code of the language currently being learned.
				assertEquals(LanguageManager.getLearningLanguage().getIsoCode(), event.getString("learn_language_alpha3"));
				// Events for an asked question have no answer, so optString gives "" and the entry
				// ends in "= ".
				sent.add(event.getString("name") + ": " + event.getString("question") + " = " + event.optString("answer"));
			}
			// The TreeSet drops events that were sent twice and keeps the entries sorted, which is
			// why the expected lists are in alphabetical order.
			return sent.size() >= count;
		});
		return new ArrayList<>(sent);
	}

	private static SharedPreferences userInfo() {
		// Mode 0 is a private preferences file.
		return UserPreferences.context.getSharedPreferences("userInfo", 0);
	}

	@Test
	public void aNewLearnerGoesThroughTheAppStoreQuestionsToTheIntroAndOnlyOnce() throws Exception {
		FunnelLanguageSelectionActivity languages = start(FunnelLanguageSelectionActivity.class, new Intent());
		ViewGroup list = (ViewGroup) languages.findViewById(R.id.funnel_language_selection_container);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			names.add(((TextView) list.getChildAt(i)).getText().toString());
		}
		// Comparing the list with its sorted set shows that the language names are in alphabetical
		// order with no duplicates.
		assertEquals(new ArrayList<>(new TreeSet<>(names)), names);
		tap(list.findViewWithTag("es"));
		assertEquals("es", userInfo().getString("LearningLanguage", null));
		// Choosing a learning language that is not English sets the reference language to en_US.
		assertEquals("en_US", userInfo().getString("ReferenceLanguage", null));

		Activity age = next(languages, QuestionaireHowOldActivity.class);
		// The flag is set as soon as the questionnaire starts, which is what lets a later language
		// choice skip it.
		assertTrue(UserPreferences.getInstance().didShowQuestionnaire());
		// Choosing the under-18 answer leads to the exact-age question, and button 7 on that page
		// is reported as age 12 in the events below.
		tap(age.findViewById(R.id.ageButtonYounger18));
		Activity exactAge = next(age, QuestionaireHowOldExactActivity.class);
		tap(exactAge.findViewById(R.id.ageButton7));
		Activity source = next(exactAge, QuestionaireHowDoYouKnowCydelixActivity.class);
		answer(source, R.string.poll_answer_play_store_search);
		Activity store = next(source, QuestionaireHowDoYouKnowAppstoreActivity.class);
		answer(store, R.string.poll_answer_play_store_search_detail_play_store_search_for_term);
		// Choosing the store search leads to the page that asks for the search term, with the
		// app-store wording.
		Activity keyword = next(store, QuestionaireAskForKeywordActivity.class);
		assertEquals(app.getString(R.string.poll_question_play_store_search_for_term_exact),
				((TextView) keyword.findViewById(R.id.questionLabel)).getText().toString());
		((EditText) keyword.findViewById(R.id.searchTermText)).setText("deutsch lernen");
		tap(keyword.findViewById(R.id.submitButton));
		next(keyword, SpinningEarthView.class);

		// Five questions were asked and five answered, so ten distinct events are expected; the
		// under-18 answer is sent as 17_minus.
		assertEquals(Arrays.asList("question:answered: How did you hear about Cydelix? = Appstore",
				"question:answered: How old are you exactly? = 12", "question:answered: How old are you? = 17_minus",
				"question:answered: What was your exact app store search term? = deutsch lernen",
				"question:answered: Where did you find Cydelix in the app store? = Search Term",
				"question:asked: How did you hear about Cydelix? = ", "question:asked: How old are you exactly? = ",
				"question:asked: How old are you? = ", "question:asked: What was your exact app store search term? = ",
				"question:asked: Where did you find Cydelix in the app store? = "), sentQuestions(10));
		// The age goes to the ad tracker under its own page-view category.
		assertTrue(ShadowLog.getLogsForTag("AdX").stream().anyMatch(log -> log.msg.startsWith("page Demo+Question+Age/17_minus ")));

		// Choosing again skips the questionnaire.
		languages = start(FunnelLanguageSelectionActivity.class, new Intent());
		// Because the questionnaire flag is already set, this choice leads straight to the intro.
		tap(languages.findViewById(R.id.funnel_language_selection_container).findViewWithTag("de"));
		assertEquals("de", userInfo().getString("LearningLanguage", null));
		next(languages, SpinningEarthView.class);
	}

	@Test
	public void theWebSearchBranchSendsNoEmptySearchTermAndOtherAnswersGoToTheIntro() throws Exception {
		Activity age = start(QuestionaireHowOldActivity.class, new Intent());
		// The 25-34 answer skips the exact-age page, so no exact-age event is expected.
		tap(age.findViewById(R.id.ageButtonYounger34));
		Activity source = next(age, QuestionaireHowDoYouKnowCydelixActivity.class);
		answer(source, R.string.poll_answer_google_search);
		Activity search = next(source, QuestionaireHowDoYouKnowGoogleActivity.class);
		answer(search, R.string.poll_answer_google_search_for_term);
		// The web-search branch uses the same keyword page as the store branch, but with the
		// Google wording.
		Activity keyword = next(search, QuestionaireAskForKeywordActivity.class);
		assertEquals(app.getString(R.string.poll_question_google_search_for_term_exact),
				((TextView) keyword.findViewById(R.id.questionLabel)).getText().toString());
		// Submitting an empty term sends "Not Cydelix" for the general search question, while the
		// exact question is only logged as asked; that gives four asked and three answered events,
		// seven in all.
		tap(keyword.findViewById(R.id.submitButton));
		next(keyword, SpinningEarthView.class);
		assertEquals(Arrays.asList("question:answered: How did you hear about Cydelix? = Web_Search_Engine",
				"question:answered: How old are you? = 25-34", "question:answered: What was your google search term? = Not Cydelix",
				"question:asked: How did you hear about Cydelix? = ", "question:asked: How old are you? = ",
				"question:asked: What was your exact google search term? = ", "question:asked: What was your google search term? = "),
				sentQuestions(7));

		// Reuses screens that are still alive from earlier in the test: a TV ad answer leads to
		// the intro.
		answer(source, R.string.poll_answer_tv_ad);
		next(source, SpinningEarthView.class);
		// Having searched for the app by name also ends at the intro.
		answer(search, R.string.poll_answer_google_search_detail_searched_for_cydelix);
		next(search, SpinningEarthView.class);
		// The store page started on its own shows that the top-charts answer leads to the intro.
		Activity store = start(QuestionaireHowDoYouKnowAppstoreActivity.class, new Intent());
		answer(store, R.string.poll_answer_play_store_search_detail_play_store_top_charts);
		next(store, SpinningEarthView.class);
	}

	@Test
	public void learningTheReferenceLanguageAsksForAnotherReference() throws Exception {
		FunnelLanguageSelectionActivity languages = start(FunnelLanguageSelectionActivity.class, new Intent());
		tap(languages.findViewById(R.id.funnel_language_selection_container).findViewWithTag("en"));
		// Choosing English to learn while English is the reference leads to the conflict page.
		Activity conflict = next(languages, FunnelLanguageSelectionConflictActivity.class);
		ViewGroup rows = (ViewGroup) conflict.findViewById(R.id.language_select_conflict_container);
		List<String> references = new ArrayList<>();
		for (int i = 0; i < rows.getChildCount(); i++) {
			// Every row offers English as the language to learn; each row's tag is a possible
			// reference language.
			assertEquals("English", ((TextView) rows.getChildAt(i).findViewById(R.id.learnLangLabel)).getText().toString());
			references.add((String) rows.getChildAt(i).getTag());
		}
		// Comparing sets checks which languages are offered, whatever their order.
		assertEquals(new TreeSet<>(Arrays.asList("de", "es", "fr", "it", "pt", "sv")), new TreeSet<>(references));

		tap(rows.findViewWithTag("de"));
		assertEquals("en", userInfo().getString("LearningLanguage", null));
		// Picking a row keeps English as the language to learn and sets the row's language as the
		// reference.
		assertEquals("de", userInfo().getString("ReferenceLanguage", null));
		// After the conflict is settled, the questionnaire follows.
		next(conflict, QuestionaireHowOldActivity.class);
	}

	@Test
	public void theAnswersAreShuffledWithEveryOrderPossible() {
		// A shuffle that moves every answer away from its place (nextInt(i)) never leaves one there.
		for (int[] answers : new int[][] {
				{ R.string.poll_answer_web_ad, R.string.poll_answer_play_store_search, R.string.poll_answer_google_search,
						R.string.poll_answer_recommendation, R.string.poll_answer_tv_ad, R.string.poll_answer_other },
				{ R.string.poll_answer_play_store_search_detail_play_store_top_charts,
						R.string.poll_answer_play_store_search_detail_education_category,
						R.string.poll_answer_play_store_search_detail_play_store_home,
						R.string.poll_answer_play_store_search_detail_play_store_search_for_term,
						R.string.poll_answer_play_store_search_detail_play_store_other } }) {
			// The six-answer list belongs to the how-did-you-hear page, and the five-answer list
			// to the app-store page.
			Class<? extends Activity> screen = answers.length == 6 ? QuestionaireHowDoYouKnowCydelixActivity.class
					: QuestionaireHowDoYouKnowAppstoreActivity.class;
			boolean someAnswerStayed = false;
			// Stops as soon as any answer other than the last shows in its original slot, trying
			// up to 30 starts.
			for (int run = 0; run < 30 && !someAnswerStayed; run++) {
				// Each screen seeds its shuffle with the time.
				ShadowSystemClock.advanceBy(Duration.ofMillis(997));
				// Each start shuffles the answers again, with the seed the clock now gives.
				Activity question = start(screen, new Intent());
				for (int slot = 0; slot < answers.length; slot++) {
					String label = ((TextView) question.findViewById(question.getResources().getIdentifier("answerButton" + slot, "id",
							question.getPackageName()))).getText().toString();
					// An answer has stayed in place when the button in that slot shows the answer
					// listed at the same index.
					boolean stayed = label.equals(question.getString(answers[slot]));
					// "Other" always stays last.
					assertTrue(stayed || slot < answers.length - 1);
					// Only answers other than the last count, since the last one is expected to
					// stay in place anyway.
					someAnswerStayed |= stayed && slot < answers.length - 1;
				}
			}
			// The message names the screen whose shuffle never left an answer in place.
			assertTrue(screen.getSimpleName(), someAnswerStayed);
		}
	}

	/** Lets the given time pass frame by frame, as the screen's animations see it. */
	private static void play(int millis) {
		// The time passes in 15 ms steps, so play(100) runs seven steps, 105 ms in all.
		for (int passed = 0; passed < millis; passed += 15) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(15));
		}
	}

	/** Brings the screen back from its saved state, as after the process was ended in the background. */
	private static <T extends Activity> T restore(ActivityController<T> controller, Class<T> screen) {
		Bundle state = new Bundle();
		// Saves the state first, then takes the old instance all the way through destroy before a
		// new one is built from that state.
		controller.saveInstanceState(state).pause().stop().destroy();
		// setup(state) hands the bundle to the new instance as its saved state.
		return Robolectric.buildActivity(screen).setup(state).get();
	}

	/** The texts of the intro pages the pager holds. */
	private static List<String> pageTexts(Activity intro) {
		List<String> texts = new ArrayList<>();
		ViewGroup pager = (ViewGroup) intro.findViewById(R.id.viewPager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			texts.add(((TextView) pager.getChildAt(i).findViewById(R.id.spinningTextView)).getText().toString());
		}
		// The texts are sorted, so the order in which the pager holds its pages does not matter.
		Collections.sort(texts);
		return texts;
	}

	/** The button of the existing-user page that shows its buttons. */
	private static View shownButton(Activity pages, int id) {
		ViewGroup pager = (ViewGroup) pages.findViewById(R.id.viewPager);
		// The loop has no bound, so one of the pager's pages must be showing its button container.
		for (int i = 0;; i++) {
			if (pager.getChildAt(i).findViewById(R.id.buttonContainer).getVisibility() == View.VISIBLE) {
				return pager.getChildAt(i).findViewById(id);
			}
		}
	}

	@Test
	public void theIntroEndsInTheFinaleThatLeadsOnToRegistration() {
		// The earth turns as long as the intro shows, so time passes only when the test says.
		ShadowChoreographer.setPaused(true);
		SpinningEarthView intro = start(SpinningEarthView.class, new Intent());
		// After 100 ms, the pager holds the first two pages, and the Next button is still hidden.
		play(100);
		assertEquals(Arrays.asList(intro.getString(R.string.funnel_text_page_1), intro.getString(R.string.funnel_text_page_2)),
				pageTexts(intro));
		View clouds = intro.findViewById(R.id.cloudViews);
		// While the intro runs, the third cloud view has an animation attached.
		assertNotNull(intro.findViewById(R.id.cloudView3).getAnimation());
		View next = intro.findViewById(R.id.spinning_earth_next_button);
		assertEquals(View.INVISIBLE, next.getVisibility());

		((ViewPager) intro.findViewById(R.id.viewPager)).setCurrentItem(2, false);
		// After the jump to page 2, three seconds of frames are enough to reach the finale.
		play(3000);
		assertEquals(View.GONE, clouds.getVisibility());
		// In the finale, the clouds are hidden and their animation has been removed, the pager is
		// gone, and the pin is shown.
		assertNull(intro.findViewById(R.id.cloudView3).getAnimation());
		assertEquals(View.GONE, intro.findViewById(R.id.viewPager).getVisibility());
		assertEquals(View.VISIBLE, intro.findViewById(R.id.pinViewPin).getVisibility());
		assertEquals(View.VISIBLE, next.getVisibility());
		// The Next button, which now shows, leads to the screen that asks the user to register.
		tap(next);
		next(intro, CydelixWhyRegisterActivity.class);
	}

	@Test
	public void aUserSignedInBeforeTheFunnelSeesTheNewsOnceAndGoesOnToTheFreeWords() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Signed in by a version without the questionnaire, whose flag is therefore not set.
		register("ben@example.org");
		// Routing the app start sends a signed-in user whose questionnaire flag is not set to the
		// existing-user pages.
		Intent routed = StartPageTest.launchAndRoute(null);
		assertEquals(FunnelExistingUserActivity.class.getName(), routed.getComponent().getClassName());
		FunnelExistingUserActivity news = start(FunnelExistingUserActivity.class, routed);
		TextView headLine = (TextView) news.findViewById(R.id.headLine);
		// The first page's title is shown on the screen's shared headline rather than inside the
		// page.
		assertEquals(news.getString(R.string.android_single_language_app_migration_page_1_title), headLine.getText().toString());

		((ViewPager) news.findViewById(R.id.viewPager)).setCurrentItem(3, false);
		// Idling after the jump to page 3 lets the headline change to the fourth page's title.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(news.getString(R.string.android_single_language_app_migration_page_4_title), headLine.getText().toString());
		// The indicator of the current page turns orange, while the first page's indicator stays
		// beige.
		assertEquals(news.getResources().getColor(R.color.cydelix_orange),
				((ColorDrawable) news.findViewById(R.id.pageIndicator3).getBackground()).getColor());
		assertEquals(news.getResources().getColor(R.color.cydelix_beige),
				((ColorDrawable) news.findViewById(R.id.pageIndicator0).getBackground()).getColor());

		// Only the page that shows its buttons holds the free-words button.
		tap(shownButton(news, R.id.freeWordsButton));
		// The existing-user pages close themselves as they hand over to the hub.
		assertTrue(news.isFinishing());
		CydelixMobileAndroidActivity hub = (CydelixMobileAndroidActivity) next(news, CydelixMobileAndroidActivity.class);
		waitForTasks();
		// Once its tasks have finished, the hub shows the course list under the tag "MY_FRAGMENT".
		assertTrue(hub.getSupportFragmentManager().findFragmentByTag("MY_FRAGMENT") instanceof CourseListFragment);
		// The next start goes to the hub.
		assertEquals(CydelixMobileAndroidActivity.class.getName(), StartPageTest.launchAndRoute(null).getComponent().getClassName());
	}

	@Test
	public void restoredIntroAndNewsPagesKeepTheirPlace() {
		ShadowChoreographer.setPaused(true);
		// The controller is kept, so that this instance can later be saved and destroyed.
		ActivityController<SpinningEarthView> intro = Robolectric.buildActivity(SpinningEarthView.class).setup();
		((ViewPager) intro.get().findViewById(R.id.viewPager)).setCurrentItem(1, false);
		// Time has to pass before the restore for the page change to take effect.
		play(100);
		SpinningEarthView restoredIntro = restore(intro, SpinningEarthView.class);
		play(100);
		// The restored pager holds three pages; one of them has empty text, which sorts first.
		assertEquals(Arrays.asList("", restoredIntro.getString(R.string.funnel_text_page_1),
				restoredIntro.getString(R.string.funnel_text_page_2)), pageTexts(restoredIntro));

		ActivityController<FunnelExistingUserActivity> news = Robolectric.buildActivity(FunnelExistingUserActivity.class).setup();
		((ViewPager) news.get().findViewById(R.id.viewPager)).setCurrentItem(3, false);
		// The existing-user pages are set to their fourth page before being saved and restored.
		play(100);
		FunnelExistingUserActivity restoredNews = restore(news, FunnelExistingUserActivity.class);
		play(100);
		// The new-lesson button on the restored pages also opens the hub.
		tap(shownButton(restoredNews, R.id.freeNewLessonButton));
		Intent hub = shadowOf(restoredNews).getNextStartedActivity();
		assertEquals(CydelixMobileAndroidActivity.class.getName(), hub.getComponent().getClassName());
		// Unlike the free-words button, this one does not ask the hub to go to the free words.
		assertFalse(hub.hasExtra("gotoFreeWords"));
	}

	@Test
	public void theFirstLessonAsksOnceForTheMicrophoneAndGoesOnToTheTrainer() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		CydelixMobileAndroidActivity hub = start(CydelixMobileAndroidActivity.class, new Intent());
		waitForTasks();
		// The start button of the first tutorial card has the tag "0".
		View startButton = hub.findViewById(R.id.mainScrollView).findViewWithTag("0");
		tap(startButton);
		// The first lesson is started for a result and first opens the speech opt-in.
		Intent asked = shadowOf(hub).getNextStartedActivityForResult().intent;
		assertEquals(SpeechRecognitionActivity.class.getName(), asked.getComponent().getClassName());

		SpeechRecognitionActivity speech = start(SpeechRecognitionActivity.class, asked);
		tap(speech.findViewById(R.id.speech_recognition_with_microphone_linearLayout));
		// Choosing the microphone turns speech on and closes the opt-in.
		assertTrue(UserPreferences.isMicEnabled());
		assertTrue(speech.isFinishing());
		Intent trainer = shadowOf(speech).getNextStartedActivity();
		assertEquals(CydelixTrainerActivity.class.getName(), trainer.getComponent().getClassName());
		// The trainer is started with exactly FLAG_ACTIVITY_FORWARD_RESULT, so its result goes
		// back to the hub, which started the opt-in for a result.
		assertEquals(Intent.FLAG_ACTIVITY_FORWARD_RESULT, trainer.getFlags());
		// The tutorial is passed on from the opt-in to the trainer.
		assertNotNull(trainer.getParcelableExtra("com.cydelix.mobile.android.TUTORIAL"));

		// Once the opt-in has been answered, the same start button opens the trainer directly.
		tap(startButton);
		assertEquals(CydelixTrainerActivity.class.getName(),
				shadowOf(hub).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}
}
