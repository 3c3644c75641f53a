package com.cydelix.mobile.android.en.trainer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.en.daomodel.Lesson;
import com.cydelix.mobile.android.en.daomodel.TrainerItem;
import com.cydelix.mobile.android.en.daomodel.TrainerItemToGroup;
import com.cydelix.mobile.android.en.daomodel.Tutorial;
import com.cydelix.mobile.android.en.daomodel.TutorialPageGroup;
import com.cydelix.mobile.android.en.data.TestDataLayer;
import com.cydelix.mobile.android.en.database.ContentDatabase;
import com.cydelix.mobile.android.en.database.UserDataStore;
import com.cydelix.mobile.android.en.model.ScoreItem;
import com.cydelix.mobile.android.en.model.UserPreferences;
import com.cydelix.mobile.android.en.views.MarkingEditText;
import com.cydelix.mobile.android.en.views.StyledSolutionButton;
import com.cydelix.mobile.android.intro.LessonSaveStore;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The lesson player as the home screen starts it on the example course's first tutorial, whose
 * pages are, in order: vocabulary, memory, card, vocabulary2, dialog, comprehension (audio, text),
 * conjugation, matching, groupsort, sortlist, cube, wordorder, dictate, cubespeak, textdictate,
 * playback, writingexercise, singlephrasetranslation. The media player plays every sound for 0.4 s.
 */
@RunWith(RobolectricTestRunner.class)
public class LessonPlayerTest {
	private static final String X = "com.cydelix.mobile.android.";
	private Application app;
	private Tutorial tutorial;

	@Before
	public void startApp() throws Exception {
		app = TestDataLayer.start();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(400, 0));
		tutorial = ContentDatabase.findTutorial(11, 1, 101);
	}

	@After
	public void quiet() {
		ShadowAudioRecord.clearSource();
	}

	// ---- the lesson ----

	@Test
	public void continueMovesOnCloseLeavesAndTheSavedLessonResumesOnItsPage() throws Exception {
		ActivityController<CydelixTrainerActivity> lesson = open(16, 0);
		CydelixTrainerActivity a = lesson.get();
		assertTrue(current(a) instanceof PlaybackTrainer);
		assertEquals("2", text(a, R.id.trainer_count_current));
		click(a, R.id.playback_trainer_button_play);
		idle(500);
		click(a, R.id.playback_trainer_button_forward);
		assertEquals(View.VISIBLE, a.findViewById(R.id.trainer_continue_button).getVisibility());

		click(a, R.id.trainer_continue_button);
		assertTrue(current(a) instanceof WritingTrainerView);
		assertEquals("3", text(a, R.id.trainer_count_current));
		click(a, R.id.trainer_topbar_close);
		assertTrue(a.isFinishing());
		lesson.pause().stop().destroy();

		CydelixTrainerActivity again = start(new Intent(app, CydelixTrainerActivity.class)
				.putExtra(X + "TUTORIAL", tutorial).putExtra(X + "SHOULD_LOAD_DATA", true)).get();
		assertTrue(current(again) instanceof WritingTrainerView);
		assertEquals("3", text(again, R.id.trainer_count_current));
	}

	@Test
	public void aLessonLeftOnTheSecondScreenOfAPageResumesOnThatScreen() throws Exception {
		ActivityController<CydelixTrainerActivity> lesson = open(3, 0);
		CydelixTrainerActivity a = lesson.get();
		assertTrue(current(a) instanceof CubeSpeakTrainer);
		for (int word = 0; word < 3; word++) {
			click(a, R.id.audioButton);
			idle(500);
		}
		click(a, R.id.trainer_continue_button);
		assertTrue(current(a) instanceof MemoryTrainer);
		lesson.pause().stop().destroy();

		CydelixTrainerActivity again = start(new Intent(app, CydelixTrainerActivity.class)
				.putExtra(X + "TUTORIAL", tutorial).putExtra(X + "SHOULD_LOAD_DATA", true)).get();
		assertTrue(current(again) instanceof MemoryTrainer);
	}

	@Test
	public void theLessonEndShowsTheScoreSavesTheHistoryAndMarksTheTutorial() throws Exception {
		CydelixTrainerActivity a = open(18, 0).get();
		idle(100);
		type(a, "trinke");
		type(a, "Tee");
		idle(1000);
		Intent end = endOf(a);
		assertEquals("[]", end.getStringExtra(X + "PURGE_ERROR_JSON"));
		assertFalse(LessonSaveStore.hasLesson(tutorial.getId()));

		ActivityController<LessonEndPageActivity> page = start(LessonEndPageActivity.class, end);
		idle(3000);
		assertEquals("1", text(page.get(), R.id.lesson_end_score));
		assertEquals(app.getString(R.string.lesson_end_screen_max_points) + " " + TrainerScores.getTotalCount(),
				text(page.get(), R.id.lesson_end_score_text));
		assertEquals(View.GONE, page.get().findViewById(R.id.lesson_end_purge_error_button).getVisibility());
		click(page.get(), R.id.lesson_end_continue_button);
		assertEquals(Activity.RESULT_OK, shadowOf(page.get()).getResultCode());
		assertEquals(2, tutorial.getProgress());
		List<ScoreItem> history = UserDataStore.getInstance().getHistoryItemsSince("2000-01-01 00:00:00");
		assertEquals(1, history.size());
		assertEquals(27, history.get(0).getItemId());
		assertEquals(0, history.get(0).getMistakes());
	}

	@Test
	public void aMistakeIsPractisedAgainFromTheLessonEnd() throws Exception {
		CydelixTrainerActivity a = open(18, 0).get();
		idle(100);
		type(a, "trinkt");
		idle(400);
		click(a, R.id.keyboard_error_button);
		type(a, "Tee");
		idle(1000);
		Intent end = endOf(a);
		JSONArray errors = new JSONArray(end.getStringExtra(X + "PURGE_ERROR_JSON"));
		assertEquals(1, errors.length());
		assertEquals("singlephrasetranslation", errors.getJSONObject(0).getString("trainer_type"));
		assertEquals(27, errors.getJSONObject(0).getJSONArray("items").getJSONObject(0).getJSONObject("item").getInt("id"));

		ActivityController<LessonEndPageActivity> page = start(LessonEndPageActivity.class, end);
		idle(3000);
		assertEquals("0", text(page.get(), R.id.lesson_end_score));
		assertTrue(text(page.get(), R.id.lesson_end_purge_error_button).contains("" + TrainerScores.getRemainingCount()));
		click(page.get(), R.id.lesson_end_purge_error_button);
		assertEquals(2, UserDataStore.getInstance().getHistoryItemsSince("2000-01-01 00:00:00").get(0).getMistakes());

		Intent purge = shadowOf(page.get()).getNextStartedActivity();
		assertEquals(CydelixTrainerActivity.class.getName(), purge.getComponent().getClassName());
		CydelixTrainerActivity again = start(purge).get();
		assertTrue(current(again) instanceof SinglePhraseTranslationTrainer);
		assertEquals("1", text(again, R.id.trainer_count_total));
		assertEquals(1, TrainerScores.getTotalCount());
		idle(100);
		type(again, "trinke");
		type(again, "Tee");
		idle(1000);
		assertEquals("", endOf(again).getStringExtra(X + "SESSION_TYPE"));
		assertEquals(1, TrainerScores.getCorrectCount());
	}

	@Test
	public void aReviewShowsTheDueItemsOneByOneAndTheTrashButtonDeletesOne() throws Exception {
		for (int id : new int[] { 20, 21 }) {
			ScoreItem item = new ScoreItem();
			item.setItemId(id);
			item.setUpdatedOn("2000-01-01 00:00:00");
			item.setReviewDate("2000-01-01 00:00:00");
			UserDataStore.getInstance().saveScoredItem(item);
		}
		List<TrainerItem> due = UserDataStore.getInstance().getDueTrainerItems(10);
		assertEquals(2, due.size());
		CydelixTrainerActivity a = start(new Intent(app, CydelixTrainerActivity.class)
				.putExtra(X + "SESSION_TYPE", "review").putExtra(X + "FLASHCARDS", false)).get();
		assertTrue(current(a) instanceof CubeTrainerView);
		assertEquals(View.INVISIBLE, a.findViewById(R.id.trainer_count).getVisibility());
		click(a, R.id.trashButton);
		assertEquals(1, UserDataStore.getInstance().getDueTrainerItems(10).size());
		assertEquals(due.get(1).getId(), UserDataStore.getInstance().getDueTrainerItems(10).get(0).getId());
		idle(2100);
		type(a, due.get(1).getId() == 20 ? "Apfel" : "Milch");
		idle(1000);
		assertEquals("review", shadowOf(a).peekNextStartedActivity().getStringExtra(X + "SESSION_TYPE"));
		assertEquals(1, TrainerScores.getCorrectCount());
	}

	// ---- the trainers ----

	@Test
	public void cardTrainerScoresEachGapAndLogsTheCardWithItsMistake() throws Exception {
		CydelixTrainerActivity a = open(2, 0).get();
		idle(4100);
		type(a, "geht");
		idle(1000);
		type(a, "gehen");
		idle(400);
		click(a, R.id.keyboard_error_button);
		idle(1000);
		type(a, "heiße");
		idle(1000);
		assertEquals(View.VISIBLE, a.findViewById(R.id.trainer_continue_button).getVisibility());
		assertEquals(2, TrainerScores.getCorrectCount());
		assertEquals(3, a.progressBar.getProgress());
		JSONObject log = a.results.getJSONObject(0);
		assertEquals("card", log.getString("trainer_type"));
		assertEquals("[false,true,false]", repeats(log));
	}

	@Test
	public void cubeTrainerTakesATypedWordShowsTheInfoAndLogsTheMistake() throws Exception {
		CydelixTrainerActivity a = open(11, 0).get();
		idle(2100);
		type(a, "Birne");
		idle(400);
		click(a, R.id.keyboard_error_button);
		idle(1000);
		assertEquals(View.VISIBLE, a.findViewById(R.id.trainer_overlay).getVisibility());
		click(a, R.id.trainer_overlay);
		idle(3600);
		type(a, "Milch");
		idle(1000);
		assertEquals(View.VISIBLE, a.findViewById(R.id.trainer_continue_button).getVisibility());
		assertEquals(1, TrainerScores.getCorrectCount());
		JSONObject log = a.results.getJSONObject(0);
		assertEquals("cube", log.getString("trainer_type"));
		assertEquals("FILLIN", log.getString("interaction_mode"));
		assertEquals(20, log.getJSONArray("items").getJSONObject(0).getJSONObject("item").getInt("id"));
	}

	@Test
	public void cubeSpeakPassesASpokenWordAndOffersSkipAfterTwoSilentTries() throws Exception {
		UserPreferences.getInstance().setMicEnabled(true);
		CydelixTrainerActivity a = open(14, 0).get();
		ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
				for (int i = 0; i < size; i++) {
					data[offset + i] = (short) (i % 2 == 0 ? 8000 : -8000);
				}
				return size;
			}
		});
		speak(a);
		assertEquals(1, TrainerScores.getCorrectCount());
		idle(2100);
		ShadowAudioRecord.clearSource();
		speak(a);
		assertEquals(View.INVISIBLE, a.findViewById(R.id.cubespeak_trainer_skip_button).getVisibility());
		idle(2100);
		speak(a);
		assertEquals(View.VISIBLE, a.findViewById(R.id.cubespeak_trainer_skip_button).getVisibility());
		click(a, R.id.cubespeak_trainer_skip_button);
		assertEquals(2, TrainerScores.getCorrectCount());
		assertEquals(View.VISIBLE, a.findViewById(R.id.trainer_continue_button).getVisibility());
	}

	@Test
	public void dictationRevealsTheTranslationAndOpensTheInfoAfterAMistake() throws Exception {
		CydelixTrainerActivity a = open(13, 0).get();
		click(a, R.id.dictate_trainer_audio_button);
		idle(500);
		type(a, "Guten Tag");
		assertEquals(View.VISIBLE, a.findViewById(R.id.dictate_trainer_refText).getVisibility());
		idle(3600);
		type(a, "Gute Tag");
		idle(400);
		click(a, R.id.keyboard_error_button);
		idle(1100);
		assertEquals(View.VISIBLE, a.findViewById(R.id.trainer_overlay).getVisibility());
		click(a, R.id.trainer_overlay);
		idle(3600);
		assertEquals(View.VISIBLE, a.findViewById(R.id.trainer_continue_button).getVisibility());
		assertEquals(1, TrainerScores.getCorrectCount());
		assertEquals(24, a.results.getJSONObject(0).getJSONArray("items").getJSONObject(0).getJSONObject("item").getInt("id"));
	}

	@Test
	public void textDictationTakesChoicesRowByRowAndKeepsTheIconModeForThePurge() throws Exception {
		CydelixTrainerActivity a = open(15, 0).get();
		tap(a, "dein");
		tap(a, "mein");
		idle(1100);
		tap(a, "groß");
		idle(1100);
		assertEquals(View.VISIBLE, a.findViewById(R.id.trainer_continue_button).getVisibility());
		assertEquals(1, TrainerScores.getCorrectCount());
		JSONObject log = a.results.getJSONObject(0);
		assertEquals("Icon", log.getString("translation_mode"));
		assertEquals("[true,false]", repeats(log));
	}

	@Test
	public void wordOrderTakesTheChipsInOrderAndCountsAWrongChip() throws Exception {
		CydelixTrainerActivity a = open(12, 0).get();
		assertEquals(View.VISIBLE, a.findViewById(R.id.wordorder_trainer_translationButton).getVisibility());
		idle(2100);
		for (String chip : new String[] { "komme", "Ich", "komme", "aus", "Berlin" }) {
			tap(a, chip);
		}
		idle(1000);
		assertEquals(View.VISIBLE, a.findViewById(R.id.trainer_continue_button).getVisibility());
		assertEquals(0, TrainerScores.getCorrectCount());
		assertEquals("wordorder", a.results.getJSONObject(0).getString("trainer_type"));
	}

	@Test
	public void sentenceGapOffersTheOtherItemsAnswersAndLogsAWrongChoice() throws Exception {
		CydelixTrainerActivity a = open(3, 2).get();
		assertTrue(current(a) instanceof SentenceGapTrainer);
		String[] answers = { "Wasser", "Brot", "Kaffee" };
		tap(a, "Brot");
		for (String answer : answers) {
			tap(a, answer);
			idle(600);
		}
		assertEquals(View.VISIBLE, a.findViewById(R.id.trainer_continue_button).getVisibility());
		assertEquals(2, TrainerScores.getCorrectCount());
		assertEquals("sentencegap", a.results.getJSONObject(0).getString("trainer_type"));
	}

	@Test
	public void theWrittenTextIsComparedOnACard() throws Exception {
		CydelixTrainerActivity a = open(17, 0).get();
		idle(2100);
		ViewGroup bar = (ViewGroup) a.findViewById(R.id.writingexercise_keyboard_item).getParent();
		for (int i = 0; i < bar.getChildCount(); i++) {
			bar.getChildAt(i).performClick();
		}
		click(a, R.id.writingexercise_continue);
		assertTrue(((ViewGroup) current(a)).getChildAt(0) instanceof CardTrainer);
		assertEquals("Ich wohne in Berlin", text(a, R.id.card_trainer_item_learnText).trim());
	}

	// ---- helpers ----

	/**
	 * Starts the lesson as the home screen does. A page above 0 is reached through a saved lesson
	 * whose last screen was the previous page (or, with a group, that group of the page itself).
	 */
	private ActivityController<CydelixTrainerActivity> open(int page, int group) throws Exception {
		if (page > 0) {
			List<TrainerItem> items = new ArrayList<TrainerItem>();
			for (Lesson lesson : (List<Lesson>) tutorial.getTutorialPages()) {
				for (TutorialPageGroup g : (List<TutorialPageGroup>) lesson.getItems()) {
					for (TrainerItemToGroup link : (List<TrainerItemToGroup>) g.getPages()) {
						items.add(link.getTrainerItem());
					}
				}
			}
			TrainerScores.reset(items, 0);
			LessonSaveStore.saveLesson(tutorial.getId(), new JSONObject().put("progress", 0)
					.put("currentPage", group > 0 ? page : page - 1).put("currentGroup", group > 0 ? group : -1)
					.put("currentNrOfTrainer", 2).put("trainerScores", TrainerScores.toJson()));
		}
		return start(new Intent(app, CydelixTrainerActivity.class).putExtra(X + "TUTORIAL", tutorial)
				.putExtra(X + "COURSE", ContentDatabase.findCourseByIds(11, 1)).putExtra(X + "SHOULD_LOAD_DATA", page > 0));
	}

	private static ActivityController<CydelixTrainerActivity> start(Intent intent) {
		return start(CydelixTrainerActivity.class, intent);
	}

	private static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		idle(0);
		return controller;
	}

	private static Intent endOf(CydelixTrainerActivity a) {
		click(a, R.id.trainer_continue_button);
		Intent end = shadowOf(a).peekNextStartedActivity();
		assertNotNull(end);
		assertEquals(LessonEndPageActivity.class.getName(), end.getComponent().getClassName());
		return end;
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static View current(CydelixTrainerActivity a) {
		return ((LinearFlipper) a.findViewById(R.id.trainer_flipper)).getCurrentView();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void click(Activity a, int id) {
		View view = shown(a.getWindow().getDecorView(), id);
		assertNotNull("no view on screen with id " + a.getResources().getResourceEntryName(id), view);
		view.performClick();
		idle(0);
	}

	private static View shown(View view, int id) {
		if (view.getId() == id && view.isShown()) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = shown(((ViewGroup) view).getChildAt(i), id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The gap the keyboard is open on. */
	private static MarkingEditText gap(View view) {
		if (view instanceof MarkingEditText && view.isEnabled() && view.isShown()) {
			return (MarkingEditText) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				MarkingEditText found = gap(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Types the answer into the open gap and taps the keyboard's done key. */
	private static void type(Activity a, String answer) {
		MarkingEditText field = gap(a.getWindow().getDecorView());
		assertNotNull("no open gap", field);
		field.setText(answer);
		View done = shown(a.getWindow().getDecorView(), R.id.keyboard_done_button);
		(done != null ? done : shown(a.getWindow().getDecorView(), R.id.puzzle_helper_keyboard_done)).performClick();
		idle(0);
	}

	/** Taps the choice button or word chip on screen that reads so. */
	private static void tap(Activity a, String letter) {
		List<StyledSolutionButton> buttons = new ArrayList<StyledSolutionButton>();
		collect(a.getWindow().getDecorView(), buttons);
		for (StyledSolutionButton button : buttons) {
			if (button.isShown() && button.isEnabled() && letter.equals(button.getLetter())) {
				button.performClick();
				idle(0);
				return;
			}
		}
		throw new AssertionError("no button " + letter + " on screen");
	}

	private static void collect(View view, List<StyledSolutionButton> buttons) {
		if (view instanceof StyledSolutionButton) {
			buttons.add((StyledSolutionButton) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), buttons);
			}
		}
	}

	/** Taps the audio button, lets the word play and the recording run and be scored. */
	private static void speak(CydelixTrainerActivity a) throws InterruptedException {
		click(a, R.id.audioButton);
		idle(500);
		Thread.sleep(300);
		idle(100);
	}

	private static String repeats(JSONObject log) throws Exception {
		JSONArray items = log.getJSONArray("items");
		StringBuilder flags = new StringBuilder("[");
		for (int i = 0; i < items.length(); i++) {
			flags.append(i > 0 ? "," : "").append(items.getJSONObject(i).getBoolean("repeat"));
		}
		return flags.append("]").toString();
	}
}
