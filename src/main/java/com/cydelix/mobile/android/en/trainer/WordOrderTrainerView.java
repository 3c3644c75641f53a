/*
 * Word order exercise page: the user reorders the learning text of each trainer item in turn, with
 * an optional translation line and optional info text. Items come from a single item (which can
 * also be trashed), from a lesson's first page group, or from saved JSON, and one iterator walks
 * through them. Each answer passes through onAnswer, a 500 ms NextOrRepeatTask, and optional item
 * audio whose completion may open the info popup. Once the popup is dismissed, refresh leads to
 * showNextItem. Items answered with mistakes collect in an error log, which is handed to the
 * activity when the items run out.
 */
package com.cydelix.mobile.android.en.trainer;

import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.en.daomodel.ReferenceMode;
import com.cydelix.mobile.android.en.daomodel.Lesson;
import com.cydelix.mobile.android.en.daomodel.TrainerItem;
import com.cydelix.mobile.android.en.daomodel.TrainerItemToGroup;
import com.cydelix.mobile.android.en.daomodel.TutorialPageGroup;
import com.cydelix.mobile.android.en.database.UserDataStore;
import com.cydelix.mobile.android.en.model.PopupTextParser;
import com.cydelix.mobile.android.en.util.MyImageView;
import com.cydelix.mobile.android.en.util.TrainerJson;
import com.cydelix.mobile.android.en.views.AnswerListener;
import com.cydelix.mobile.android.en.views.InfoTextPopup;
import com.cydelix.mobile.android.en.views.Refreshable;
import com.cydelix.mobile.android.en.views.StyledTextView;
import com.cydelix.mobile.android.en.views.TextLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public final class WordOrderTrainerView extends TrainerBaseView implements MediaPlayer.OnCompletionListener, View.OnClickListener, AnswerListener, Refreshable {

	/**
	 * NextOrRepeatTask reads this to choose between playing the item's audio and moving on.
	 */
	TrainerItem currentItem;

	TextLayout learnText;
	private StyledTextView refText;

	private View infoButton;

	private View translationButton;

	private InfoTextPopup infoPopup;
	private View trashButton;

	private TrainerJson errorLog;

	/**
	 * Only the single-item constructor sets this to true. It must be set before initViews, which
	 * reads it to wire the trash button.
	 */
	private boolean trashable;

	private TrainerItem singleItem;

	private Iterator itemIterator;

	private ReferenceMode displayMode;

	/**
	 * Stays true until the first layout. The first item's auto-scroll waits for prepareLayout,
	 * while later items schedule their scroll directly in showNextItem.
	 */
	private boolean firstLayout;

	public WordOrderTrainerView(CydelixTrainerActivitySuper single, TrainerItem trainerItem) {
		super(single);

		trashable = false;
		firstLayout = true;
		singleItem = trainerItem;
		trashable = true;
		displayMode = ReferenceMode.SHOW;
		List<TrainerItem> allItems = new ArrayList<TrainerItem>();
		allItems.add(trainerItem);
		itemIterator = allItems.iterator();

		initViews(null);
	}

	public WordOrderTrainerView(CydelixTrainerActivitySuper single, Lesson exercise) {
		super(single);

		trashable = false;
		firstLayout = true;
		// A missing kind name, or one that matches no ReferenceMode after upper-casing, falls back
		// to SHOW. For example, "icon" becomes ICON.
		if (exercise.getKindName() == null) {
			displayMode = ReferenceMode.SHOW;
		} else {
			try {
				displayMode = ReferenceMode.valueOf(exercise.getKindName().toUpperCase());
			} catch (IllegalArgumentException e) {
				displayMode = ReferenceMode.SHOW;
			}
		}

		// Only the lesson's first group is used, and its pages supply the items in order.
		List<TrainerItemToGroup> srcItems = ((TutorialPageGroup)exercise.getItems().get(0)).getPages();
		List<TrainerItem> allItems = new ArrayList<TrainerItem>();
		for (TrainerItemToGroup item : srcItems) {
			allItems.add(item.getTrainerItem());
		}

		itemIterator = allItems.iterator();

		initViews(exercise.getLocalizedName());
	}

	public WordOrderTrainerView(CydelixTrainerActivitySuper single, JSONObject json) {
		super(single);

		trashable = false;
		firstLayout = true;

		TrainerJson trainerJson = new TrainerJson(json);
		displayMode = ReferenceMode.valueOf(trainerJson.getTranslationMode());
		List<TrainerItem> allItems = new ArrayList<TrainerItem>();
		for (int i=0; i < trainerJson.getItems().length(); i++) {
			allItems.add(trainerJson.getItem(i));
		}

		itemIterator = allItems.iterator();

		initViews(trainerJson.getTitle());
	}

	private void initViews(String title) {
		View rootView = inflate(activity, R.layout.wordorder_trainer, null);
		rootView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		addView(rootView);

		if (title != null && !title.isEmpty()) {
			setPageTitle(title);
		} else {
			setPageTitle(getResources().getString(R.string.trainer_page_title_default_word_order));
		}
		learnText = (TextLayout) findViewById(R.id.wordorder_trainer_learnText);
		// The learning text is attached to the content container held in the activity's input
		// view, and this view receives its answers.
		learnText.attachTo(getContentContainer());
		learnText.setListener(this);

		refText = (StyledTextView) findViewById(R.id.wordorder_trainer_refText);
		// When audio finishes, control returns to onCompletion, which either opens pending info
		// text or advances to the next item.
		getAudioController().setCompletionListener(this);

		infoPopup = (InfoTextPopup) activity.findViewById(R.id.trainer_overlay);

		translationButton = findViewById(R.id.wordorder_trainer_translationButton);
		translationButton.setOnClickListener(this);

		infoButton = findViewById(R.id.wordorder_trainer_infoButton);
		((ImageView)infoButton).setColorFilter(getResources().getColor(R.color.cydelix_grey50));

		if (trashable) {
			trashButton = findViewById(R.id.trashButton);
			trashButton.setOnClickListener(this);
			trashButton.setVisibility(View.VISIBLE);
		}

		// The first item is shown while firstLayout is still true, so its auto-scroll is left to
		// prepareLayout.
		showNextItem();
	}

	@Override
	protected final void prepareLayout() {
		if (firstLayout) {
			firstLayout = false;
			scheduleAutoScroll();
		}
	}

	final void showNextItem() {
		if (itemIterator.hasNext()) {
			currentItem = (TrainerItem) itemIterator.next();

			((MyImageView) findViewById(R.id.image_bubble_image)).setThumbnailId(currentItem.getImageId());

			PopupTextParser text = new PopupTextParser(currentItem.getLearningText());
			learnText.bind(text);

			// INVISIBLE rather than VISIBLE marks the info text as pending. The button stays
			// hidden until onCompletion finds this state, reveals the button and clicks it. Items
			// without info text get GONE, so onCompletion advances directly.
			if (currentItem.getLocalizedInfoText() != null && currentItem.getLocalizedInfoText().length() > 0) {
				infoButton.setVisibility(View.INVISIBLE);
				infoButton.setTag(currentItem.getLocalizedInfoText());
				infoButton.setOnClickListener(this);
			} else {
				infoButton.setVisibility(View.GONE);
			}

			text = new PopupTextParser(currentItem.getLocalizedLearningText());
			refText.setSegmentText(text.getDisplayText());

			// SHOW displays the translation, ICON shows only a button that reveals the translation
			// when clicked, and HIDE shows neither.
			if (displayMode == ReferenceMode.SHOW) {
				refText.setVisibility(VISIBLE);
				translationButton.setVisibility(GONE);
			} else if(displayMode == ReferenceMode.ICON) {
				translationButton.setVisibility(VISIBLE);
				refText.setVisibility(GONE);
			} else if (displayMode == ReferenceMode.HIDE) {
				refText.setVisibility(GONE);
				translationButton.setVisibility(GONE);
			}

			if (!firstLayout) {
				scheduleAutoScroll();
			}
		} else {
			// When the items run out, the trash flow asks the activity to prepare its session
			// again, while the other flows clear the input and show the continue button. Any
			// logged mistakes are then saved as results.
			if (trashable) {
				scheduleRefresh();
			} else {
				clearContent();
			}

			if (errorLog != null) {
				savePurgeErrors();
			}
		} 
	}

	@Override
	public final void onAnswer(int errors) {
		// Score and progress are recorded for every answer, including answers with mistakes,
		// before any feedback.
		TrainerScores.recordScore(currentItem.getId(), errors);
		activity.advanceProgress();

		if (errors == 0) {
			// Loads the correct-answer sound into the pool and tints the bubble green.
			// ClearShakeTask removes the tint after 1000 ms.
			getSoundPool().load(activity, R.raw.cydelix_correct, 1);
			findViewById(R.id.image_bubble_shake).getBackground().setColorFilter(getResources().getColor(R.color.cydelix_green), PorterDuff.Mode.MULTIPLY);
			postDelayed(new ClearShakeTask(this), 1000);
		} else {
			// The error log is created on the first mistake, using the current page title and
			// display mode. Each item answered with mistakes is added to it, and getPurgeJson
			// later returns its JSON.
			if (errorLog == null) {
				errorLog = new TrainerJson("wordorder", getPageTitle(), null, displayMode.toString());
			}
			errorLog.addItem(currentItem, true, 0);
		}

		// delay before continuing
		postDelayed(new NextOrRepeatTask(this), 500);
		// Once an item has been answered, it can no longer be trashed.
		if (trashButton != null) {
			trashButton.setClickable(false);
		}
	}

	@Override
	public final void onWrongAnswer() {
		getSoundPool().load(activity, R.raw.cydelix_wrong, 1);
	}

	/**
	 * Reached through the info popup's dismiss listener, which onCompletion sets. NextItemTask
	 * then shows the next item 3500 ms later.
	 */
	@Override
	public final void refresh() {
		// go to next item after delay
		postDelayed(new NextItemTask(this), 3500);
	}

	@Override
	public final void onClick(View clicked) {
		switch (clicked.getId()) {
		case R.id.trashButton:
			// The trash button is wired only in the single-item case, where singleItem is set.
			// After the item is marked deleted, showNextItem finds the iterator exhausted and
			// takes the end-of-items path.
			UserDataStore.getInstance().markItemDeleted(singleItem.getId().intValue());
			activity.advanceProgress();
			showNextItem();
			break;
		case R.id.wordorder_trainer_translationButton:
			// The reference text replaces the button for the rest of the current item.
			// showNextItem sets both views again according to the display mode.
			clicked.setVisibility(GONE);
			refText.setVisibility(VISIBLE);
			break;
		case R.id.wordorder_trainer_infoButton:
			// The info text was stored as the button's tag in showNextItem.
			infoPopup.showText((String) clicked.getTag());
			break;
		}
	}

	/**
	 * Every item's scroll is delayed 2000 ms. AutoScrollTask then resets the learning text and
	 * scrolls down 20 ms later.
	 */
	private void scheduleAutoScroll() {
		// delay before prerendering next item
		postDelayed(new AutoScrollTask(this), 2000);
	}

	@Override
	public final void onCompletion(MediaPlayer mp) {
		// If info text is pending, the popup is opened by clicking the revealed button, and
		// dismissing it later calls refresh. Otherwise the next item follows at once.
		if (infoButton.getVisibility() == View.INVISIBLE) {
			infoPopup.setDismissListener(this);
			infoButton.setVisibility(View.VISIBLE);
			infoButton.performClick();
		} else {
			showNextItem();
		}
	}

	@Override
	protected final JSONObject getPurgeJson() {
		// When no mistakes were made, an empty JSON object is returned.
		return (errorLog == null ? new JSONObject() : errorLog.getJson());
	}

}
