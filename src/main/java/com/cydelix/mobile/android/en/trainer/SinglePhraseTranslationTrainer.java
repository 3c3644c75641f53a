/*
 * Typing trainer that shows each item's localized text and asks for the learning text in a fill-in
 * layout, one item at a time. Items come from a lesson's first page group or from a saved-mistakes
 * JSON, and setUpPhrase builds the view and shows the first item. An answer records a score, logs
 * a mistake if any was made, and posts SinglePhraseAdvanceTask; that task or the end of the item's
 * sound calls onCompletion, which shows the next item. When the items run out, logged mistakes are
 * saved and the content is cleared.
 */
package com.cydelix.mobile.android.en.trainer;

import android.media.MediaPlayer;
import android.view.View;

import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.en.daomodel.Lesson;
import com.cydelix.mobile.android.en.daomodel.TrainerItem;
import com.cydelix.mobile.android.en.daomodel.TrainerItemToGroup;
import com.cydelix.mobile.android.en.daomodel.TutorialPageGroup;
import com.cydelix.mobile.android.en.model.PopupTextParser;
import com.cydelix.mobile.android.en.util.SoundPlayer;
import com.cydelix.mobile.android.en.util.TrainerJson;
import com.cydelix.mobile.android.en.views.AnswerListener;
import com.cydelix.mobile.android.en.views.FillinTextLayout;
import com.cydelix.mobile.android.en.views.StyledTextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public final class SinglePhraseTranslationTrainer extends TrainerBaseView implements MediaPlayer.OnCompletionListener, AnswerListener {
	
	/** Daos and Models */
	TrainerItem currentItem;
	
	// msc
	private FillinTextLayout fillinLayout;
	private StyledTextView referenceView;
	/**
	 * Created lazily on the first imperfect answer and titled with the page title, so a clean run
	 * returns an empty object from getPurgeJson.
	 */
	private TrainerJson mistakeLog;
	
	/**
	 * One-pass iterator; it is never reset, so each trainer instance runs through its items once.
	 */
	private Iterator items;
	/**
	 * The audio controller, also read by SinglePhraseAdvanceTask to play an item's sound.
	 */
	SoundPlayer pauser;

	public SinglePhraseTranslationTrainer(CydelixTrainerActivitySuper btas, Lesson lesson) {
		super(btas);

		List<TrainerItem> items = new ArrayList<TrainerItem>();
		for (TrainerItemToGroup pdt : (List<TrainerItemToGroup>) ((TutorialPageGroup) lesson.getItems().get(0)).getPages()) {
			items.add(pdt.getTrainerItem());
		}
		// Only the pages of the lesson's first group are used.
		this.items = items.iterator();

		setUpPhrase(lesson.getLocalizedName());
	}

	public SinglePhraseTranslationTrainer(CydelixTrainerActivitySuper btas, JSONObject json) {
		super(btas);
		
		TrainerJson purgeJson = new TrainerJson(json);
		List<TrainerItem> items = new ArrayList<TrainerItem>();
		for (int i = 0; i < purgeJson.getItems().length(); i++) {
			items.add(purgeJson.getItem(i));
		}
		this.items = items.iterator();
		
		setUpPhrase(purgeJson.getTitle());
	}

	private void setUpPhrase(String name) {
		// Inflating with this as root attaches the layout, so the new layout is the last child and
		// is fetched by index.
		inflate(activity, R.layout.singlephrasetranslation_trainer, this);
		int lastIndex = getChildCount() - 1;
		View layout = getChildAt(lastIndex);

		// A null or empty name falls back to the default title string.
		if (name != null && name.length() != 0) {
			setPageTitle(name);
		} else {
			setPageTitle(getResources().getString(R.string.trainer_page_title_default_single_phrase_translation));
		}

		fillinLayout = (FillinTextLayout) layout.findViewById(R.id.singlephrasetranslation_trainer_text_learn);
		fillinLayout.attachTo(getContentContainer());
		fillinLayout.setListener(this);

		referenceView = (StyledTextView) layout.findViewById(R.id.singlephrasetranslation_trainer_text_reference);

		pauser = getAudioController();
		// Must be set before the first answer, since the end of an item's sound is what advances
		// to the next item.
		pauser.setCompletionListener(this);

		showNextItem();
	}

	@Override
	protected final void prepareLayout() {
	}

	private void showNextItem() {

		// Shows the next item's localized text as the reference and binds its learning text to the
		// fill-in layout; reset clears the previous item's input.
		if (items.hasNext()) {
			currentItem = (TrainerItem) items.next();
			referenceView.setSegmentText(currentItem.getLocalizedLearningText());
			fillinLayout.bind(new PopupTextParser(currentItem.getLearningText()));
			fillinLayout.reset();
		} else {

			if (mistakeLog != null) {
				savePurgeErrors();
			}

			clearContent();
		}
	}

	@Override
	public final void onAnswer(int erasedCount) {
		TrainerScores.recordScore(currentItem.getId(), erasedCount);

		activity.advanceProgress();
		getSoundPool().load(activity, erasedCount == 0 ? R.raw.cydelix_correct : R.raw.cydelix_wrong, 1);

		if (erasedCount > 0) {
			if (mistakeLog == null) {
				mistakeLog = new TrainerJson("singlephrasetranslation", getPageTitle(), null, null);
			}
			mistakeLog.addItem(currentItem, true, 0);
		}

		// The 500 ms delay lets the feedback sound start before the item's own sound plays or the
		// trainer advances.
		postDelayed(new SinglePhraseAdvanceTask(this), 500);
	}

	@Override
	public final void onWrongAnswer() {
	}

	@Override
	public final void onCompletion(MediaPlayer mp) {
		showNextItem();
	}

	@Override
	protected final JSONObject getPurgeJson() {
		if (mistakeLog == null) {
			return new JSONObject();
		} else {
			return mistakeLog.getJson();
		}
	}
}
