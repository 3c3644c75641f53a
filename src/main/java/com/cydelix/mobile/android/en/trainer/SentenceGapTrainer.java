/*
 * Multiple-choice gap trainer: each phrase's gap is turned into a choice among the answers of all
 * usable items, and the items are shown one at a time. Either constructor builds the item list and
 * calls setUp, which fills the shared answer pool and shows the first item. An answer records a
 * score and may log a mistake; 500 ms later SentenceGapAdvanceTask plays the phrase sound or
 * advances, and SentenceGapCompletionListener advances when the sound ends. After the last item,
 * any logged mistakes are saved and the content is cleared.
 */
package com.cydelix.mobile.android.en.trainer;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.en.daomodel.Lesson;
import com.cydelix.mobile.android.en.daomodel.TrainerItem;
import com.cydelix.mobile.android.en.daomodel.TrainerItemToGroup;
import com.cydelix.mobile.android.en.daomodel.TutorialPageGroup;
import com.cydelix.mobile.android.en.model.OptionMatcher;
import com.cydelix.mobile.android.en.model.PopupTextParser;
import com.cydelix.mobile.android.en.util.TrainerJson;
import com.cydelix.mobile.android.en.views.AnswerListener;
import com.cydelix.mobile.android.en.views.ChoiceButtonTextLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

public final class SentenceGapTrainer extends TrainerBaseView implements AnswerListener {

	/** Daos and Models */
	TrainerItem currentItem;

	// msc
	private ChoiceButtonTextLayout choiceLayout;
	/**
	 * Correct-answer texts of every usable item; together they are the options offered in each
	 * gap.
	 */
	private TextView referenceText;
	/**
	 * Created lazily on the first wrong answer, so it stays null for a perfect run and
	 * getPurgeJson then returns an empty object.
	 */
	private TrainerJson mistakeLog;
	private List phrases;
	private Iterator iterator;

	public SentenceGapTrainer(CydelixTrainerActivitySuper btas, Lesson pageData) {
		super(btas);
		phrases = new ArrayList<String>();

		List<TrainerItem> items = new ArrayList<TrainerItem>();
		// Only the pages of the lesson's first group are used.
		for (TrainerItemToGroup pdt : (List<TrainerItemToGroup>) ((TutorialPageGroup) pageData.getItems().get(0)).getPages()) {
			items.add(pdt.getTrainerItem());
		}
		setUp(items);
	}

	public SentenceGapTrainer(CydelixTrainerActivitySuper btas, JSONObject json) {
		super(btas);

		phrases = new ArrayList<String>();
		
		TrainerJson purgeJson = new TrainerJson(json);
		List<TrainerItem> items = new ArrayList<TrainerItem>();
		// Items come from the JSON of an earlier session's saved mistakes.
		for (int i = 0; i < purgeJson.getItems().length(); i++) {
			items.add(purgeJson.getItem(i));
		}
		setUp(items);
	}
	
	private void setUp(final List<TrainerItem> items) {
		
		View layout = inflate(activity, R.layout.sentencegap_trainer, null);
		layout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(layout);

		setPageTitle(getResources().getString(R.string.trainer_page_title_default_cube_choice_buttons));

		choiceLayout = (ChoiceButtonTextLayout) layout.findViewById(R.id.sentencegap_trainer_text_learn);
		choiceLayout.attachTo(getContentContainer());
		choiceLayout.setListener(this);

		referenceText = (TextView) layout.findViewById(R.id.sentencegap_trainer_text_ref);

		// Items with an empty learning phrase are dropped before iteration; of the rest, only
		// those with a plain first segment add an answer to the pool.
		List<TrainerItem> usableItems = new ArrayList<TrainerItem>();
		
		for (TrainerItem trainer : items) {
			if (trainer.getLearningPhrase().length() > 0) {
				usableItems.add(trainer);
				PopupTextParser currentText = new PopupTextParser(trainer.getLearningPhrase());
				if (!currentText.isPopupOnly() && !currentText.getPlainSegments().isEmpty()) {
					phrases.add(((OptionMatcher) currentText.getPlainSegments().get(0)).firstSelectable().getText());
				}
			}
		}
		
		iterator = usableItems.iterator();
		
		// The listener has to be set before showNextItem, because an answer can start a phrase
		// sound whose end drives the next step.
		getAudioController().setCompletionListener(new SentenceGapCompletionListener(this));
		showNextItem();
	}

	final void showNextItem() {
		// Loops until it finds an item that has a gap it can build; items that are popup-only or
		// have no plain segment are skipped silently.
		while (iterator.hasNext()) {

			choiceLayout.removeAllViews();

			currentItem = (TrainerItem) iterator.next();

			String phrase = currentItem.getLearningPhrase();
			final PopupTextParser currentText = new PopupTextParser(currentItem.getLearningPhrase());

			if (!currentText.isPopupOnly() && !currentText.getPlainSegments().isEmpty()) {

				String correctAnswer = ((OptionMatcher) currentText.getPlainSegments().get(0)).firstSelectable().getText();

				// Join all shuffled options as "((a|*b|c))", marking the correct one with '*'
				Collections.shuffle(phrases, new Random(System.currentTimeMillis()));
				StringBuilder sb = new StringBuilder("((");
				for (Iterator<String> i = phrases.iterator(); i.hasNext();) {
					String next = i.next();
					if (next.compareTo(correctAnswer) == 0) {
						sb.append("*");
					}
					sb.append(next);
					if (i.hasNext()) {
						sb.append("|");
					}
				}
				sb.append("))");

				// Only a gap written exactly as ((correctAnswer)) is replaced; in the example, "I
				// ((went)) home" becomes "I ((gone|*went|go)) home". If the gap holds anything
				// else, the phrase is bound unchanged.
				final PopupTextParser calculatedParser = new PopupTextParser(phrase.replace("((" + correctAnswer + "))",
						sb.toString()));

				choiceLayout.bind(calculatedParser);
				choiceLayout.reset();

				referenceText.setText(new PopupTextParser(currentItem.getLocalizedReferencePhrase()).getDisplayText());
				
				// Returns after one item; the next call resumes from the shared iterator.
				return;
			}
		}

		// Reached once the iterator is exhausted, whether the remaining items were skipped or none
		// were left.
		if (mistakeLog != null) {
			savePurgeErrors();
		}

		clearContent();
	}

	@Override
	protected final void prepareLayout() {
	}

	@Override
	public final void onAnswer(int choiceCount) {
		// choiceCount is the number of wrong choices before the right one, so 0 means a first-try
		// answer and anything above 0 logs the item as a mistake.
		TrainerScores.recordScore(currentItem.getId(), choiceCount);

		if (choiceCount > 0) {
			if (mistakeLog == null) {
				mistakeLog = new TrainerJson("sentencegap", null, null, null);
			}
			mistakeLog.addItem(currentItem, true, 0);
		}

		getSoundPool().load(activity, choiceCount == 0 ? R.raw.cydelix_correct : R.raw.cydelix_wrong, 1);

		activity.advanceProgress();

		// The short delay lets the feedback sound and the progress update happen before
		// SentenceGapAdvanceTask plays the phrase or moves on.
		postDelayed(new SentenceGapAdvanceTask(this), 500);
	}

	@Override
	public final void onWrongAnswer() {
	}

	@Override
	protected final JSONObject getPurgeJson() {
		// Without logged mistakes there is nothing to retry, so an empty object is returned.
		if (mistakeLog == null) {
			return new JSONObject();
		} else {
			return mistakeLog.getJson();
		}
	}
}
