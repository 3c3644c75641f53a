/*
 * Drives CydelixTrainerActivity and LessonEndPageActivity under Robolectric, page by page through
 * the example tutorial. open reaches a page by saving a lesson that stops just before it, then
 * starting the activity so it loads that lesson. The tests act only through the screen: they click
 * shown views by id, type into the open gap and press the done key, tap solution buttons by their
 * letter, or drag by touch. idle advances the main looper's fake clock so timed steps run. Results
 * are read from the static TrainerScores and from the activity's results log, and the xlarge-land
 * runs reach the tablet trainers.
 */
package com.cydelix.mobile.android.en.trainer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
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
import com.cydelix.mobile.android.en.util.TrainerJson;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The lesson player as the home screen starts it on the example course's first tutorial, whose
 * pages are, in order: vocabulary, memory, card, vocabulary2, dialog, comprehension (audio, text),
 * conjugation, matching, groupsort, sortlist, cube, wordorder, dictate, cubespeak, textdictate,
 * playback, writingexercise, singlephrasetranslation; the second tutorial's second page is a
 * dialogue to speak. The media player plays every sound for 0.4 s.
 */
@RunWith(RobolectricTestRunner.class)
public class LessonPlayerTest {
	/**
	 * Prefix shared by the intent extra names the activity reads.
	 */
	private static final String X = "com.cydelix.mobile.android.";
	private Application app;
	/**
	 * Tutorial 101 by default; one test switches to 102 before calling open.
	 */
	private Tutorial tutorial;

	@Before
	public void startApp() throws Exception {
		app = TestDataLayer.start();
		// Every sound reports 400 ms and no preparation delay, so an idle of 500 ms lets any
		// single sound finish.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(400, 0));
		tutorial = ContentDatabase.findTutorial(11, 1, 101);
	}

	@After
	public void quiet() {
		// Removes any fake microphone input, so the loud source of the spoken-word test cannot
		// reach other tests.
		ShadowAudioRecord.clearSource();
	}

	// ---- the lesson ----

	@Test
	public void continueMovesOnCloseLeavesAndTheSavedLessonResumesOnItsPage() throws Exception {
		// Page 16 is the playback page; open saves currentNrOfTrainer 2, and the screen counter
		// reads 2 here and 3 after continue.
		ActivityController<CydelixTrainerActivity> lesson = open(16, 0);
		CydelixTrainerActivity a = lesson.get();
		assertTrue(current(a) instanceof PlaybackTrainer);
		assertEquals("2", text(a, R.id.trainer_count_current));
		click(a, R.id.playback_trainer_button_play);
		assertEquals("Hallo Anna!", text(a.findViewById(R.id.playback_trainer_item_middle), R.id.playback_trainer_item_text_learn));
		// Waits out the 0.4 s sound before stepping forward.
		idle(500);
		click(a, R.id.playback_trainer_button_forward);
		assertEquals(View.VISIBLE, a.findViewById(R.id.trainer_continue_button).getVisibility());

		click(a, R.id.trainer_continue_button);
		assertTrue(current(a) instanceof WritingTrainerView);
		assertEquals("3", text(a, R.id.trainer_count_current));
		// Close finishes the activity; the reopened lesson comes back on the writing page with its
		// count after the rest of the lifecycle has run, which shows that the position was saved.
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
		// Page 3 opens on a spoken-word screen; three audio taps, each followed by 500 ms, bring
		// up continue, which leads to the memory screen.
		ActivityController<CydelixTrainerActivity> lesson = open(3, 0);
		CydelixTrainerActivity a = lesson.get();
		assertTrue(current(a) instanceof CubeSpeakTrainer);
		for (int word = 0; word < 3; word++) {
			click(a, R.id.audioButton);
			idle(500);
		}
		click(a, R.id.trainer_continue_button);
		assertTrue(current(a) instanceof MemoryTrainer);
		// The activity is torn down without a close tap, so the resume on the memory screen
		// depends on what the lifecycle steps save.
		lesson.pause().stop().destroy();

		CydelixTrainerActivity again = start(new Intent(app, CydelixTrainerActivity.class)
				.putExtra(X + "TUTORIAL", tutorial).putExtra(X + "SHOULD_LOAD_DATA", true)).get();
		assertTrue(current(again) instanceof MemoryTrainer);
	}

	@Test
	public void theLessonEndShowsTheScoreSavesTheHistoryAndMarksTheTutorial() throws Exception {
		// Page 18, the last page, has two gaps, and answering both right ends the lesson without
		// mistakes.
		CydelixTrainerActivity a = open(18, 0).get();
		idle(100);
		type(a, "trinke");
		type(a, "Tee");
		idle(1000);
		// endOf taps continue and returns the intent for the lesson end page; its error list is
		// empty and the saved lesson is gone.
		Intent end = endOf(a);
		assertEquals("[]", end.getStringExtra(X + "PURGE_ERROR_JSON"));
		assertFalse(LessonSaveStore.hasLesson(tutorial.getId()));

		ActivityController<LessonEndPageActivity> page = start(LessonEndPageActivity.class, end);
		// Three seconds pass on the end page before its score is read.
		idle(3000);
		assertEquals("1", text(page.get(), R.id.lesson_end_score));
		// The score text ends with the total item count kept by TrainerScores.
		assertEquals(app.getString(R.string.lesson_end_screen_max_points) + " " + TrainerScores.getTotalCount(),
				text(page.get(), R.id.lesson_end_score_text));
		assertEquals(View.GONE, page.get().findViewById(R.id.lesson_end_purge_error_button).getVisibility());
		click(page.get(), R.id.lesson_end_continue_button);
		// Continue closes the page with RESULT_OK, marks the tutorial with progress 2, and leaves
		// one history row: item 27 with no mistakes.
		assertEquals(Activity.RESULT_OK, shadowOf(page.get()).getResultCode());
		assertEquals(2, tutorial.getProgress());
		List<ScoreItem> history = UserDataStore.getInstance().getHistoryItemsSince("2000-01-01 00:00:00");
		assertEquals(1, history.size());
		assertEquals(27, history.get(0).getItemId());
		assertEquals(0, history.get(0).getMistakes());
	}

	@Test
	public void aMistakeIsPractisedAgainFromTheLessonEnd() throws Exception {
		// The first gap gets a wrong word; the error button must be on screen 400 ms later, and
		// tapping it moves on to the second gap.
		CydelixTrainerActivity a = open(18, 0).get();
		idle(100);
		type(a, "trinkt");
		idle(400);
		click(a, R.id.keyboard_error_button);
		type(a, "Tee");
		idle(1000);
		Intent end = endOf(a);
		// The end intent lists the missed screen with its trainer type and item.
		JSONArray errors = new JSONArray(end.getStringExtra(X + "PURGE_ERROR_JSON"));
		assertEquals(1, errors.length());
		assertEquals("singlephrasetranslation", errors.getJSONObject(0).getString("trainer_type"));
		assertEquals(27, errors.getJSONObject(0).getJSONArray("items").getJSONObject(0).getJSONObject("item").getInt("id"));

		ActivityController<LessonEndPageActivity> page = start(LessonEndPageActivity.class, end);
		idle(3000);
		assertEquals("0", text(page.get(), R.id.lesson_end_score));
		// The practice button shows how many items remain.
		assertTrue(text(page.get(), R.id.lesson_end_purge_error_button).contains("" + TrainerScores.getRemainingCount()));
		click(page.get(), R.id.lesson_end_purge_error_button);
		// Starting the practice saves the history row of item 27 with 2 mistakes.
		assertEquals(2, UserDataStore.getInstance().getHistoryItemsSince("2000-01-01 00:00:00").get(0).getMistakes());

		// The practice is a new trainer run that holds only the missed screen, so its total is 1.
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
		// A practice run ends with an empty session type and counts the one right answer.
		assertEquals("", endOf(again).getStringExtra(X + "SESSION_TYPE"));
		assertEquals(1, TrainerScores.getCorrectCount());
	}

	@Test
	public void aReviewShowsTheDueItemsOneByOneAndTheTrashButtonDeletesOne() throws Exception {
		// Both items are due, and the review without flashcards uses the cube screen with the
		// counter hidden.
		due(20, 21);
		List<TrainerItem> due = UserDataStore.getInstance().getDueTrainerItems(10);
		assertEquals(2, due.size());
		CydelixTrainerActivity a = start(new Intent(app, CydelixTrainerActivity.class)
				.putExtra(X + "SESSION_TYPE", "review").putExtra(X + "FLASHCARDS", false)).get();
		assertTrue(current(a) instanceof CubeTrainerView);
		assertEquals(View.INVISIBLE, a.findViewById(R.id.trainer_count).getVisibility());
		// The trash button deletes the item on screen from the due list; the item left is the
		// second in the list, so items are shown in due-list order.
		click(a, R.id.trashButton);
		assertEquals(1, UserDataStore.getInstance().getDueTrainerItems(10).size());
		assertEquals(due.get(1).getId(), UserDataStore.getInstance().getDueTrainerItems(10).get(0).getId());
		idle(2100);
		// The remaining item is answered, whichever of the two it is, and the next activity
		// started is again a review.
		type(a, due.get(1).getId() == 20 ? "Apfel" : "Milch");
		idle(1000);
		assertEquals("review", shadowOf(a).peekNextStartedActivity().getStringExtra(X + "SESSION_TYPE"));
		assertEquals(1, TrainerScores.getCorrectCount());
	}

	// ---- the trainers ----

	@Test
	public void cardTrainerScoresEachGapAndLogsTheCardWithItsMistake() throws Exception {
		// The card page is given 4.1 s before the first gap is typed into.
		CydelixTrainerActivity a = open(2, 0).get();
		idle(4100);
		type(a, "geht");
		idle(1000);
		// The second gap gets a wrong answer and the error button moves on, so two of three gaps
		// count and only the second is flagged for repeat.
		type(a, "gehen");
		idle(400);
		click(a, R.id.keyboard_error_button);
		idle(1000);
		type(a, "heiße");
		idle(1000);
		assertEquals(View.VISIBLE, a.findViewById(R.id.trainer_continue_button).getVisibility());
		assertEquals(2, TrainerScores.getCorrectCount());
		// The progress bar has moved one step per gap.
		assertEquals(3, a.progressBar.getProgress());
		JSONObject log = a.results.getJSONObject(0);
		assertEquals("card", log.getString("trainer_type"));
		assertEquals("[false,true,false]", repeats(log));
	}

	@Test
	public void cubeTrainerTakesATypedWordShowsTheInfoAndLogsTheMistake() throws Exception {
		// Page 11: a wrong word, then the error button, brings up the info overlay, which a tap
		// closes before the next word.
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
		// The log's first item is 20, the word answered wrongly.
		assertEquals(20, log.getJSONArray("items").getJSONObject(0).getJSONObject("item").getInt("id"));
	}

	@Test
	public void cubeSpeakPassesASpokenWordAndOffersSkipAfterTwoSilentTries() throws Exception {
		// The microphone is switched on in preferences before the page opens.
		UserPreferences.getInstance().setMicEnabled(true);
		CydelixTrainerActivity a = open(14, 0).get();
		// Each read fills the buffer with samples alternating between +8000 and -8000, a loud
		// signal the trainer accepts as the word spoken.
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
		// From here the microphone gives nothing; after the first silent try the skip button stays
		// hidden, and after the second it shows.
		ShadowAudioRecord.clearSource();
		speak(a);
		assertEquals(View.INVISIBLE, a.findViewById(R.id.cubespeak_trainer_skip_button).getVisibility());
		idle(2100);
		speak(a);
		assertEquals(View.VISIBLE, a.findViewById(R.id.cubespeak_trainer_skip_button).getVisibility());
		click(a, R.id.cubespeak_trainer_skip_button);
		// After the skip the correct count is 2 and the page ends.
		assertEquals(2, TrainerScores.getCorrectCount());
		assertEquals(View.VISIBLE, a.findViewById(R.id.trainer_continue_button).getVisibility());
	}

	@Test
	public void dictationRevealsTheTranslationAndOpensTheInfoAfterAMistake() throws Exception {
		// Page 13 plays the word first, and a right answer reveals the reference translation.
		CydelixTrainerActivity a = open(13, 0).get();
		click(a, R.id.dictate_trainer_audio_button);
		idle(500);
		type(a, "Guten Tag");
		assertEquals(View.VISIBLE, a.findViewById(R.id.dictate_trainer_refText).getVisibility());
		idle(3600);
		// A wrong answer followed by the error button opens the info overlay, and the log's first
		// item is 24, the missed one.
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
		// Page 15 gets a wrong tap then the right one in the first row, then a right tap at once
		// in the second row; only the second row counts and only the first is flagged for repeat.
		CydelixTrainerActivity a = open(15, 0).get();
		tap(a, "dein");
		tap(a, "mein");
		idle(1100);
		tap(a, "groß");
		idle(1100);
		assertEquals(View.VISIBLE, a.findViewById(R.id.trainer_continue_button).getVisibility());
		assertEquals(1, TrainerScores.getCorrectCount());
		JSONObject log = a.results.getJSONObject(0);
		// The log keeps the translation mode the screen ran in.
		assertEquals("Icon", log.getString("translation_mode"));
		assertEquals("[true,false]", repeats(log));
	}

	@Test
	public void wordOrderTakesTheChipsInOrderAndCountsAWrongChip() throws Exception {
		CydelixTrainerActivity a = open(12, 0).get();
		assertEquals(View.VISIBLE, a.findViewById(R.id.wordorder_trainer_translationButton).getVisibility());
		idle(2100);
		// One chip is taken out of order before the right sequence; that single wrong chip costs
		// the sentence, so nothing counts.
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
		// Group 2 of page 3 is opened directly; it is a gap screen whose choices include the
		// answers of the other items.
		CydelixTrainerActivity a = open(3, 2).get();
		assertTrue(current(a) instanceof SentenceGapTrainer);
		String[] answers = { "Wasser", "Brot", "Kaffee" };
		// A wrong tap on the first gap costs that gap, so two of the three gaps count.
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
		// The keys are the children of the key item's parent; tapping each once enters the text
		// that the next screen compares.
		ViewGroup bar = (ViewGroup) a.findViewById(R.id.writingexercise_keyboard_item).getParent();
		for (int i = 0; i < bar.getChildCount(); i++) {
			bar.getChildAt(i).performClick();
		}
		click(a, R.id.writingexercise_continue);
		// Continue shows a card inside the current screen with the expected sentence; trim drops
		// any surrounding spaces.
		assertTrue(((ViewGroup) current(a)).getChildAt(0) instanceof CardTrainer);
		assertEquals("Ich wohne in Berlin", text(a, R.id.card_trainer_item_learnText).trim());
	}

	// ---- the trainers of the matching, sorting, memory, conjugation, dialogue, comprehension and
	// flashcard pages (the paired ones on a phone and, with xlarge-land, on a tablet) ----

	@Test
	public void memoryChargesAWrongTapToTheCardAsked() throws Exception {
		// Page 1 is the memory game, and its cards are found by their learning-text view.
		CydelixTrainerActivity a = open(1, 0).get();
		List<View> cards = views(a, R.id.memory_card_text_learn);
		// An unturned card shows its word whole within the card.
		View word = views(a, R.id.memory_card_text_ref).get(0);
		Rect seen = new Rect();
		// getGlobalVisibleRect returns true with a visible height equal to the view's height only
		// when no part of the word is clipped.
		assertTrue(word.getGlobalVisibleRect(seen) && seen.height() == word.getHeight());
		// The card asked for is the one whose learning text matches the prompt at the bottom, and
		// its tag is kept to compare with the log.
		View asked = tappable(withText(cards, text(a, R.id.memory_trainer_bottom_text), true));
		Object askedId = asked.getTag();
		// One tap goes to another card, then each round taps the card asked for, with 3 s for the
		// cards to settle.
		tappable(withText(cards, text(a, R.id.memory_trainer_bottom_text), false)).performClick();
		for (int i = 0; i < cards.size(); i++) {
			tappable(withText(cards, text(a, R.id.memory_trainer_bottom_text), true)).performClick();
			idle(3000);
		}
		assertEquals(View.VISIBLE, a.findViewById(R.id.trainer_continue_button).getVisibility());
		assertEquals(3, TrainerScores.getCorrectCount());
		JSONObject log = a.results.getJSONObject(0);
		assertEquals("memory", log.getString("trainer_type"));
		assertEquals(1, log.getJSONArray("items").length());
		// The log holds one item, the card that was asked for, not the card tapped wrongly.
		assertEquals(askedId, item(log, 0));
	}

	@Test
	public void matchingOnAPhoneTakesTheTappedOptionRowByRow() throws Exception {
		// Page 8 on a phone shows three options and one top item at a time, row by row.
		CydelixTrainerActivity a = open(8, 0).get();
		assertTrue(current(a) instanceof PhoneMatchingTrainer);
		List<View> rows = views(a, R.id.matching_trainer_phone_bottom_item_text);
		List<View> options = views(a, R.id.matching_trainer_phone_option_text);
		assertEquals(3, options.size());
		for (int row = 0; row < rows.size(); row++) {
			assertEquals(1, shownCount(views(a, R.id.matching_trainer_phone_top_item_text)));
			assertTrue(((View) rows.get(row).getParent()).isShown());
			String answer = ((TextView) rows.get(row)).getText().toString();
			if (row == 0) {
				// Only the first row gets a wrong option before the right one.
				tappable(withText(options, answer, false)).performClick();
			}
			tappable(withText(options, answer, true)).performClick();
			idle(2100);
		}
		assertEquals(View.VISIBLE, a.findViewById(R.id.trainer_continue_button).getVisibility());
		// Two of three rows count, and the log carries the page title Matching and flags each item
		// for repeat.
		assertEquals(2, TrainerScores.getCorrectCount());
		JSONObject log = a.results.getJSONObject(0);
		assertEquals("matching", log.getString("trainer_type"));
		assertEquals("Matching", log.getString("title"));
		assertEquals("[true,true,true]", repeats(log));
	}

	@Test
	@Config(qualifiers = "xlarge-land")
	public void matchingOnATabletTakesTheOptionDroppedOnTheRow() throws Exception {
		// On xlarge-land the tablet trainer is used, and each option is dragged by its grandparent
		// view.
		CydelixTrainerActivity a = open(8, 0).get();
		assertTrue(current(a) instanceof MatchingTrainer);
		List<View> zones = views(a, R.id.matching_trainer_drop_zone);
		List<View> options = views(a, R.id.matching_trainer_option_text);
		for (int row = 0; row < zones.size(); row++) {
			String answer = ((TextView) zones.get(row).findViewById(R.id.matching_trainer_bottom_item_text)).getText().toString();
			if (row == 0) {
				drag((View) withText(options, answer, false).getParent().getParent(), zones.get(row));
			}
			drag((View) withText(options, answer, true).getParent().getParent(), zones.get(row));
			idle(2100);
		}
		assertEquals(View.VISIBLE, a.findViewById(R.id.trainer_continue_button).getVisibility());
		assertEquals(2, TrainerScores.getCorrectCount());
		assertEquals("matching", a.results.getJSONObject(0).getString("trainer_type"));
	}

	@Test
	public void groupSortOnAPhoneTakesTheTappedGroupAndLogsTheMissedWordUnderThePageTitle() throws Exception {
		// Page 9 on a phone; the group targets are the views with id 676767, indexed as in
		// ARTICLES.
		CydelixTrainerActivity a = open(9, 0).get();
		assertTrue(current(a) instanceof GroupSortTrainer);
		List<View> groups = views(a, 676767);
		String first = null;
		for (int word = 0; word < 4; word++) {
			String shown = text(a.getInputView(), R.id.groupsort_trainer_phone_text);
			int group = ARTICLES.get(shown);
			if (word == 0) {
				first = shown;
				// 1 - group is the other group, so the first word gets one wrong tap before the
				// right one.
				groups.get(1 - group).performClick();
			}
			groups.get(group).performClick();
			idle(2500);
		}
		assertEquals(View.VISIBLE, a.findViewById(R.id.trainer_continue_button).getVisibility());
		assertEquals(3, TrainerScores.getCorrectCount());
		TrainerJson log = new TrainerJson(a.results.getJSONObject(0));
		assertEquals("Sort", log.getTitle());
		for (int i = 0; i < 4; i++) {
			// Only the first word, logged in double-parenthesis form, is flagged for repeat, and
			// the log carries the page title Sort.
			assertEquals(("((" + first + "))").equals(log.getItem(i).getLearningText()), log.isRepeat(i));
		}
	}

	@Test
	@Config(qualifiers = "xlarge-land")
	public void groupSortOnATabletTakesTheDroppedWordAndRedoesOnlyTheMissedOne() throws Exception {
		// The tablet variant drags the single word shown at the bottom onto a group.
		CydelixTrainerActivity a = open(9, 0).get();
		assertTrue(current(a) instanceof GroupSortTrainerView);
		List<View> groups = views(a, 676767);
		View bottom = a.findViewById(R.id.groupsort_trainer_bottom_item);
		String first = null;
		for (int word = 0; word < 4; word++) {
			String shown = text(bottom, R.id.groupsort_trainer_item_text);
			int group = ARTICLES.get(shown);
			if (word == 0) {
				first = shown;
				drag(bottom, groups.get(1 - group));
			}
			drag(bottom, groups.get(group));
			idle(2100);
		}
		assertEquals(View.VISIBLE, a.findViewById(R.id.trainer_continue_button).getVisibility());
		assertEquals(3, TrainerScores.getCorrectCount());
		assertEquals("Sort", a.results.getJSONObject(0).getString("title"));

		// The first run's log is passed back as the error list, and the new run opens on the same
		// screen with the missed word at the bottom.
		CydelixTrainerActivity again = start(new Intent(app, CydelixTrainerActivity.class).putExtra(X + "TUTORIAL", tutorial)
				.putExtra(X + "PURGE_ERROR_JSON", a.results.toString())).get();
		assertTrue(current(again) instanceof GroupSortTrainerView);
		assertEquals("Sort", text(again, R.id.trainer_title));
		assertEquals(first, text(again.findViewById(R.id.groupsort_trainer_bottom_item), R.id.groupsort_trainer_item_text));
		List<String> placed = new ArrayList<String>();
		// The words already placed carry id 656565 and must be the three answered right; both
		// lists are sorted because ARTICLES has no fixed order.
		for (View item : views(again, 656565)) {
			placed.add(text(item, R.id.groupsort_trainer_item_text));
		}
		List<String> others = new ArrayList<String>(ARTICLES.keySet());
		others.remove(first);
		Collections.sort(placed);
		Collections.sort(others);
		assertEquals(others, placed);
	}

	@Test
	@Config(qualifiers = "xlarge-land")
	public void groupSortOnATabletTakesATapTwiceOnTheRightGroupOnce() throws Exception {
		CydelixTrainerActivity a = open(9, 0).get();
		List<View> groups = views(a, 676767);
		View bottom = a.findViewById(R.id.groupsort_trainer_bottom_item);
		List<String> shown = new ArrayList<String>();
		for (int word = 0; word < 4; word++) {
			shown.add(text(bottom, R.id.groupsort_trainer_item_text));
			// The right group is tapped twice; the count of 4 shows the second tap changes
			// nothing, and every word was shown once.
			View group = groups.get(ARTICLES.get(shown.get(word)));
			group.performClick();
			group.performClick();
			idle(2100);
		}
		List<String> all = new ArrayList<String>(ARTICLES.keySet());
		Collections.sort(shown);
		Collections.sort(all);
		assertEquals(all, shown);
		assertEquals(4, TrainerScores.getCorrectCount());
	}

	/**
	 * Map.of gives no iteration order, so every comparison against its keys sorts first.
	 */
	private static final Map<String, Integer> ARTICLES = Map.of("Mann", 0, "Tag", 0, "Stadt", 1, "Nacht", 1);

	@Test
	public void sortListOnAPhoneTakesTheChoicesInListOrder() throws Exception {
		// Page 10 on a phone: taps pick from the second table in list order, and one wrong pick
		// leaves two counted.
		CydelixTrainerActivity a = open(10, 0).get();
		assertTrue(current(a) instanceof SortListPhoneTrainer);
		ViewGroup choices = (ViewGroup) a.findViewById(R.id.sortlist_trainer_phone_table_two);
		ViewGroup rows = (ViewGroup) a.findViewById(R.id.sortlist_trainer_phone_table_one);
		for (String word : new String[] { "zwei", "eins", "zwei", "drei" }) {
			tappable(withText(views(choices, R.id.sortlist_trainer_phone_item_learnText), word, true)).performClick();
			idle(500);
		}
		assertEquals(View.VISIBLE, a.findViewById(R.id.trainer_continue_button).getVisibility());
		assertEquals(2, TrainerScores.getCorrectCount());
		// Three rows of the first table show the picked words.
		assertEquals(3, shownCount(views(rows, R.id.sortlist_trainer_phone_item_learnText)));
	}

	@Test
	@Config(qualifiers = "xlarge-land")
	public void sortListOnATabletTakesEachPhraseDroppedOnItsRow() throws Exception {
		CydelixTrainerActivity a = open(10, 0).get();
		assertTrue(current(a) instanceof SortListTrainer);
		ViewGroup left = (ViewGroup) a.findViewById(R.id.sortlist_trainer_left);
		View right = a.findViewById(R.id.sortlist_trainer_right);
		List<View> phrases = views(right, R.id.sortlist_trainer_item_learnText);
		// The first phrase is dropped once on the wrong row, then each phrase on its own row.
		drag(row(withText(phrases, "zwei", true), right), left.getChildAt(0));
		String[] words = { "eins", "zwei", "drei" };
		for (int i = 0; i < words.length; i++) {
			drag(row(withText(phrases, words[i], true), right), left.getChildAt(i));
			idle(1000);
		}
		assertEquals(View.VISIBLE, a.findViewById(R.id.trainer_continue_button).getVisibility());
		assertEquals(2, TrainerScores.getCorrectCount());
	}

	/** The child of the column that holds the view. */
	private static View row(View view, View column) {
		// Climbs the parents until the view's parent is the column.
		return view.getParent() == column ? view : row((View) view.getParent(), column);
	}

	@Test
	public void theVocabularyPagesRunTheirScreensInTurn() throws Exception {
		// Page 0 with no answers: continue is pressed on each screen in turn, through the listed
		// screens, with the counter starting at 1.
		CydelixTrainerActivity a = open(0, 0).get();
		Class<?>[] screens = { CubeSpeakTrainer.class, MemoryTrainer.class, CubeTrainerView.class, CubeSpeakTrainer.class,
				MemoryTrainer.class, CubeTrainerView.class, MemoryTrainer.class, CardTrainer.class, CubeSpeakTrainer.class,
				MemoryTrainer.class, CubeTrainerView.class, SentenceGapTrainer.class, DialogTrainerView.class };
		for (int screen = 0; screen < screens.length; screen++) {
			assertEquals(screens[screen], current(a).getClass());
			assertEquals("" + (screen + 1), text(a, R.id.trainer_count_current));
			a.findViewById(R.id.trainer_continue_button).performClick();
			idle(600);
		}
	}

	@Test
	public void conjugationRevealsEachGroupThenAsksItAndEndsOnAMatchingOfThePage() throws Exception {
		CydelixTrainerActivity a = open(7, 0).get();
		assertTrue(current(a) instanceof ConjugationTrainer);
		// After 1 s the first group's two solution rows are shown, and next then asks for them.
		idle(1000);
		assertEquals(2, shownCount(views(current(a), R.id.conjugation_trainer_row_solution)));
		click(a, R.id.conjugation_trainer_next);
		// bin is right and bits is wrong, followed by the error button, after which the counter
		// reads 3.
		type(a, "bin");
		idle(1000);
		type(a, "bits");
		idle(400);
		click(a, R.id.keyboard_error_button);
		idle(1000);
		assertEquals("3", text(a, R.id.trainer_count_current));
		idle(1000);
		click(a, R.id.conjugation_trainer_next);
		type(a, "habe");
		idle(1000);
		type(a, "hast");
		idle(1000);
		assertEquals(View.VISIBLE, a.findViewById(R.id.trainer_continue_button).getVisibility());
		assertEquals(3, TrainerScores.getCorrectCount());
		JSONObject log = a.results.getJSONObject(0);
		assertEquals("conjugation", log.getString("trainer_type"));
		// Items 41 and 42 are logged for the page.
		assertEquals(41, item(log, 0));
		assertEquals(42, item(log, 1));
		click(a, R.id.trainer_continue_button);
		// After continue the page ends on a phone matching screen with four top items.
		assertTrue(current(a) instanceof PhoneMatchingTrainer);
		assertEquals(4, views(current(a), R.id.matching_trainer_phone_top_item_text).size());
		// A single gapped word has nothing to split at: the whole word is the answer.
		Map<String, String> prompt = ContentDatabase.findTrainerItem(1).buildPrompt("conjugation");
		// For a single gapped word, buildPrompt gives an empty question and the whole word as the
		// answer.
		assertEquals("", prompt.get("question"));
		assertEquals("Hallo", prompt.get("answer"));
	}

	@Test
	public void dialogLinesAlternateBySpeakerAndAMissedLineIsLogged() throws Exception {
		// Page 4 gets two taps on the first line, then one tap for each later line; the first line
		// is the one flagged, so two lines count.
		CydelixTrainerActivity a = open(4, 0).get();
		assertTrue(current(a) instanceof DialogTrainerView);
		idle(100);
		tap(a, "heiße");
		tap(a, "heißt");
		idle(1000);
		tap(a, "heiße");
		idle(1000);
		tap(a, "mich");
		idle(1000);
		assertEquals(View.VISIBLE, a.findViewById(R.id.trainer_continue_button).getVisibility());
		// Two lines are shown on the left speaker side and one on the right.
		assertEquals(2, shownCount(views(a, R.id.dialog_trainer_speaker_left)));
		assertEquals(1, shownCount(views(a, R.id.dialog_trainer_speaker_right)));
		assertEquals(2, TrainerScores.getCorrectCount());
		JSONObject log = a.results.getJSONObject(0);
		assertEquals("dialog", log.getString("trainer_type"));
		assertEquals("CHOICEBUTTONS", log.getString("interaction_mode"));
		assertEquals("[true,false,false]", repeats(log));
	}

	@Test
	public void aDialogueToSpeakPlaysLineByLineWithTheMicOffThenReplaysThemAll() throws Exception {
		// Page 1 of the second tutorial is a dialogue with nothing to answer, and tapping the
		// overlay starts it.
		tutorial = ContentDatabase.findTutorial(11, 1, 102);
		CydelixTrainerActivity a = open(1, 0).get();
		assertTrue(current(a) instanceof DialogTrainerView);
		idle(400);
		click(a, R.id.trainer_overlay);
		// Starts at 3, the line count, so the assertion fails unless all three lines were reached
		// and the view dropped to one line.
		int fewestAfterTheLastLine = 3;
		// Gives at most 80 steps of 100 ms, 8 s of fake time, to reach continue.
		for (int step = 0; step < 80 && !a.findViewById(R.id.trainer_continue_button).isShown(); step++) {
			idle(100);
			if (TrainerScores.getCorrectCount() == 3) {
				fewestAfterTheLastLine = Math.min(fewestAfterTheLastLine, shownCount(views(a, R.id.dialog_trainer_item_learnText)));
			}
		}
		assertEquals(1, fewestAfterTheLastLine);
		assertEquals(3, shownCount(views(a, R.id.dialog_trainer_item_learnText)));
		assertEquals(View.VISIBLE, a.findViewById(R.id.trainer_continue_button).getVisibility());
		// Nothing is logged for this page.
		assertEquals(0, a.results.length());
	}

	@Test
	public void theListeningTrainerPlaysTheDialogWithTheSeekBarInStepAndAsksItsQuestion() throws Exception {
		// Page 5: after 1 s of play the seek bar stands at 2; rewinding sets it to 1, and 500 ms
		// later it is back at 2.
		CydelixTrainerActivity a = open(5, 0).get();
		assertTrue(current(a) instanceof ComprehensionTrainer);
		ProgressBar seek = (ProgressBar) a.findViewById(R.id.comprehension_audiodialog_trainer_seekBar);
		click(a, R.id.comprehension_audiodialog_trainer_play);
		idle(1000);
		assertEquals(2, seek.getProgress());
		click(a, R.id.comprehension_audiodialog_trainer_audio_rwd);
		assertEquals(1, seek.getProgress());
		idle(500);
		assertEquals(2, seek.getProgress());
		// A wrong answer comes first, so the question is not counted.
		choose(a, "Tom");
		choose(a, "Anna");
		idle(1100);
		assertEquals(View.VISIBLE, a.findViewById(R.id.trainer_continue_button).getVisibility());
		assertEquals(0, TrainerScores.getCorrectCount());
	}

	@Test
	public void theReadingTrainerCountsTheWrongTriesOfEachQuestionOnItsOwn() throws Exception {
		// Page 6: tapping the paragraph shows its text, and the questionnaire has two questions.
		CydelixTrainerActivity a = open(6, 0).get();
		assertTrue(current(a) instanceof ComprehensionTextTrainer);
		View paragraph = (View) a.findViewById(R.id.comprehension_text_trainer_item_text).getParent();
		paragraph.performClick();
		assertEquals("Tom lives in Berlin. He likes coffee.", text(paragraph, R.id.comprehension_text_trainer_item_text));
		assertEquals("2", text(a, R.id.comprehension_questionaire_trainer_total_nr));
		// The first question gets three wrong tries, one of them repeated, before the right
		// answer; the second is answered right at once, so one question counts.
		for (String option : new String[] { "in Paris", "in Rome", "in Paris", "in Berlin" }) {
			choose(a, option);
		}
		idle(1100);
		assertEquals("2", text(a, R.id.comprehension_questionaire_trainer_current_nr));
		choose(a, "coffee");
		idle(1100);
		assertEquals(View.VISIBLE, a.findViewById(R.id.trainer_continue_button).getVisibility());
		assertEquals(1, TrainerScores.getCorrectCount());
	}

	/** Picks the radio option that reads so. */
	private static void choose(Activity a, String option) {
		// The radio buttons are the group's direct children, and the first whose text equals the
		// option is clicked.
		RadioGroup options = (RadioGroup) a.findViewById(R.id.comprehension_questionaire_trainer_radioGroup);
		for (int i = 0; i < options.getChildCount(); i++) {
			if (((TextView) options.getChildAt(i)).getText().toString().equals(option)) {
				options.getChildAt(i).performClick();
				idle(0);
				return;
			}
		}
		throw new AssertionError("no option " + option);
	}

	@Test
	public void aFlashcardReviewTurnsEachCardTakesKnownOrNotAndListsThem() throws Exception {
		// With flashcards on, the review turns each card with the switch and then takes known or
		// not known.
		due(20, 21);
		CydelixTrainerActivity a = start(new Intent(app, CydelixTrainerActivity.class)
				.putExtra(X + "SESSION_TYPE", "review").putExtra(X + "FLASHCARDS", true)).get();
		assertTrue(current(a) instanceof FlashcardTrainer);
		click(a, R.id.flashcard_trainer_switch);
		idle(500);
		click(a, R.id.flashcard_trainer_known);
		idle(1000);
		click(a, R.id.flashcard_trainer_switch);
		idle(500);
		click(a, R.id.flashcard_trainer_unknown);
		idle(1000);
		assertEquals(View.VISIBLE, a.findViewById(R.id.trainer_continue_button).getVisibility());
		assertEquals(1, TrainerScores.getCorrectCount());
		// Two cards were answered and one was known; the list shows both cards, and tapping the
		// second reveals its reference text.
		assertEquals(2, a.progressBar.getProgress());
		ViewGroup list = (ViewGroup) a.findViewById(R.id.flashcard_trainer_list);
		assertEquals(2, list.getChildCount());
		list.getChildAt(1).performClick();
		assertTrue(list.getChildAt(1).findViewById(R.id.flashcard_trainer_list_ref_text).isShown());
		assertEquals("review", endOf(a).getStringExtra(X + "SESSION_TYPE"));
	}

	// ---- helpers ----

	/**
	 * Starts the lesson as the home screen does. A page above 0 is reached through a saved lesson
	 * whose last screen was the previous page (or, with a group, that group of the page itself).
	 */
	private ActivityController<CydelixTrainerActivity> open(int page, int group) throws Exception {
		// Collects every trainer item of the tutorial, page by page and group by group, to reset
		// TrainerScores with them.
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
			// The saved lesson points at the previous page with no group, or at the given group of
			// this page; SHOULD_LOAD_DATA is true only in these cases, so page 0 starts fresh.
			LessonSaveStore.saveLesson(tutorial.getId(), new JSONObject().put("progress", 0)
					.put("currentPage", group > 0 ? page : page - 1).put("currentGroup", group > 0 ? group : -1)
					.put("currentNrOfTrainer", 2).put("trainerScores", TrainerScores.toJson()));
		}
		return start(new Intent(app, CydelixTrainerActivity.class).putExtra(X + "TUTORIAL", tutorial)
				.putExtra(X + "COURSE", ContentDatabase.findCourseByIds(11, 1)).putExtra(X + "SHOULD_LOAD_DATA", page > 0));
	}

	/** Makes the items due for review. */
	public static void due(int... ids) {
		// Each item gets update and review dates far in the past, so it is due.
		for (int id : ids) {
			ScoreItem item = new ScoreItem();
			item.setItemId(id);
			item.setUpdatedOn("2000-01-01 00:00:00");
			item.setReviewDate("2000-01-01 00:00:00");
			UserDataStore.getInstance().saveScoredItem(item);
		}
	}

	/**
	 * Starts the trainer with the given intent.
	 */
	private static ActivityController<CydelixTrainerActivity> start(Intent intent) {
		return start(CydelixTrainerActivity.class, intent);
	}

	private static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
		// setup runs the activity through create, start and resume, and idle(0) then runs what
		// those steps posted.
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		idle(0);
		return controller;
	}

	private static Intent endOf(CydelixTrainerActivity a) {
		// Continue on the last screen must start the lesson end page; peek leaves the intent in
		// the queue.
		click(a, R.id.trainer_continue_button);
		Intent end = shadowOf(a).peekNextStartedActivity();
		assertNotNull(end);
		assertEquals(LessonEndPageActivity.class.getName(), end.getComponent().getClassName());
		return end;
	}

	private static void idle(long ms) {
		// Advances the main looper's fake clock by ms and runs every task due by then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static View current(CydelixTrainerActivity a) {
		// The flipper's current child is the screen in view.
		return ((LinearFlipper) a.findViewById(R.id.trainer_flipper)).getCurrentView();
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static void click(Activity a, int id) {
		View view = shown(a.getWindow().getDecorView(), id);
		// Only a shown view is clicked, so a hidden view with the same id is skipped; a failure
		// names the id's resource entry.
		assertNotNull("no view on screen with id " + a.getResources().getResourceEntryName(id), view);
		view.performClick();
		idle(0);
	}

	private static View shown(View view, int id) {
		// Searches depth-first and returns the first shown match in child order, or null.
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
		// Finds the first enabled and shown MarkingEditText, depth-first.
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
		// Sets the text directly, then taps the keyboard's done key, falling back to the puzzle
		// helper's.
		field.setText(answer);
		View done = shown(a.getWindow().getDecorView(), R.id.keyboard_done_button);
		(done != null ? done : shown(a.getWindow().getDecorView(), R.id.puzzle_helper_keyboard_done)).performClick();
		idle(0);
	}

	/** Taps the choice button or word chip on screen that reads so. */
	private static void tap(Activity a, String letter) {
		// Collects every solution button and taps the first shown, enabled one whose letter equals
		// the text, throwing if there is none.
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
		// 500 ms lets the word play; the real 300 ms sleep gives work off the main thread time to
		// run, which the fake clock alone does not, and the last idle runs what that work posted
		// back.
		click(a, R.id.audioButton);
		idle(500);
		Thread.sleep(300);
		idle(100);
	}

	/**
	 * Joins the repeat flags as "[a,b,...]" so one assertion can check them all.
	 */
	private static String repeats(JSONObject log) throws Exception {
		JSONArray items = log.getJSONArray("items");
		StringBuilder flags = new StringBuilder("[");
		for (int i = 0; i < items.length(); i++) {
			flags.append(i > 0 ? "," : "").append(items.getJSONObject(i).getBoolean("repeat"));
		}
		return flags.append("]").toString();
	}

	/** Every view below the activity's window with that id, shown or not, in layout order. */
	private static List<View> views(Activity a, int id) {
		return views(a.getWindow().getDecorView(), id);
	}

	private static List<View> views(View root, int id) {
		List<View> found = new ArrayList<View>();
		collect(root, id, found);
		return found;
	}

	/**
	 * Searches depth-first, hidden views included.
	 */
	private static void collect(View view, int id, List<View> found) {
		if (view.getId() == id) {
			found.add(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), id, found);
			}
		}
	}

	/**
	 * Returns the id of the logged item at the index.
	 */
	private static long item(JSONObject log, int index) throws Exception {
		return log.getJSONArray("items").getJSONObject(index).getJSONObject("item").getLong("id");
	}

	/** The first of the text views that reads so (or, with same false, that doesn't). */
	private static View withText(List<View> views, String text, boolean same) {
		for (View view : views) {
			// The parent itself must be VISIBLE; views further up are not checked.
			if (((TextView) view).getText().toString().equals(text) == same && ((View) view.getParent()).getVisibility() == View.VISIBLE) {
				return view;
			}
		}
		throw new AssertionError("no view that reads " + (same ? "" : "other than ") + text);
	}

	/**
	 * Counts the views whose isShown is true, which also requires every ancestor to be visible.
	 */
	private static int shownCount(List<View> views) {
		int shown = 0;
		for (View view : views) {
			shown += view.isShown() ? 1 : 0;
		}
		return shown;
	}

	/** The nearest view around this one, or itself, that takes taps. */
	private static View tappable(View view) {
		// Climbs until it reaches a view with a click listener.
		return view.hasOnClickListeners() ? view : tappable((View) view.getParent());
	}

	/** Drags the view by touch onto the middle of the target. */
	private static void drag(View view, View target) {
		// After idle(100) lets pending steps run, sends a down event at (1,1) on the view and an
		// up event at the target's centre taken from its screen location, with no move events
		// between.
		idle(100);
		int[] at = new int[2];
		target.getLocationOnScreen(at);
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, at[0] + target.getWidth() / 2f, at[1] + target.getHeight() / 2f, 0));
		idle(0);
	}
}
