/*
 * A trainer page that steps through items one at a time, showing each item's image, its text as a
 * fill-in or choice-button exercise, and optionally a reference translation and info text. Items
 * come from a single start item, a lesson's first page group, a page group or a JSON description;
 * advance picks the next item and ends the page when none remain. Answers arrive through onAnswer,
 * which scores them, flashes feedback and posts CubeNextStep half a second later. CubeNextStep
 * either plays the item's sound, whose completion calls onCompletion, or advances directly.
 * Delayed runnables posted on this view handle the flash reset, the scroll hint and the advance
 * that follows a refresh.
 */
package com.cydelix.mobile.android.en.trainer;

import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.en.daomodel.Lesson;
import com.cydelix.mobile.android.en.daomodel.ReferenceMode;
import com.cydelix.mobile.android.en.daomodel.TrainerItem;
import com.cydelix.mobile.android.en.daomodel.TrainerItemToGroup;
import com.cydelix.mobile.android.en.daomodel.TrainerType;
import com.cydelix.mobile.android.en.daomodel.TutorialPageGroup;
import com.cydelix.mobile.android.en.database.UserDataStore;
import com.cydelix.mobile.android.en.model.PopupTextParser;
import com.cydelix.mobile.android.en.util.MyImageView;
import com.cydelix.mobile.android.en.util.TrainerJson;
import com.cydelix.mobile.android.en.views.AnswerListener;
import com.cydelix.mobile.android.en.views.ChoiceButtonTextLayout;
import com.cydelix.mobile.android.en.views.FillinTextLayout;
import com.cydelix.mobile.android.en.views.InfoTextPopup;
import com.cydelix.mobile.android.en.views.Refreshable;
import com.cydelix.mobile.android.en.views.StyledTextView;
import com.cydelix.mobile.android.en.views.TextLayout;
import com.reporting.analytics.ErrorReporter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public final class CubeTrainerView extends TrainerBaseView
implements MediaPlayer.OnCompletionListener, View.OnClickListener, AnswerListener, Refreshable {
	/**
	 * Fill-in layout for every type except CHOICEBUTTONS, which gets the choice-button layout; it
	 * is package-visible so CubeScrollHint can reset it.
	 */
	TextLayout textLayout;
	ScrollView scrollView;
	RelativeLayout container;
	/**
	 * Holds the current item's sound id; CubeNextStep plays it when it is above zero and otherwise
	 * advances straight away.
	 */
	int repeatCount;
	private ImageView refButton;
	private StyledTextView refText;
	private MyImageView bubbleImage;
	/**
	 * Non-null only while the current item has info text; onCompletion then shows and clicks this
	 * button instead of advancing.
	 */
	private View infoButton;
	private InfoTextPopup infoPopup;
	private View trashButton;
	/**
	 * Created lazily on the first positive result of a non-trashable page; it stays null when no
	 * error occurs, so advance saves nothing and getPurgeJson returns an empty object.
	 */
	private TrainerJson resultLogger;
	/**
	 * Null only in the single-item constructor, where startItem is shown instead.
	 */
	private Iterator itemIterator;
	private TrainerItem startItem;
	private TrainerItem currentItem;
	private long itemId;
	private TrainerType trainerType;
	private ReferenceMode trainerMode;
	/**
	 * True only for the single-item constructor; it enables the trash button and makes the end of
	 * the page call scheduleRefresh instead of clearContent.
	 */
	private boolean trashable = false;
	/**
	 * Lets the first advance through with a null iterator so the start item is shown once; it is
	 * cleared whenever an item is shown.
	 */
	private boolean firstRound = false;
	/**
	 * True until prepareLayout runs; the first advance, which the constructor triggers, leaves the
	 * scroll hint to prepareLayout except on JSON pages.
	 */
	private boolean introPending = true;
	private boolean fromJson = false;
	
	/**
	 * Single-item page of fill-in type with the reference shown; with no iterator, the first
	 * advance shows trainerItem and the next one ends the page through scheduleRefresh.
	 */
	public CubeTrainerView(CydelixTrainerActivitySuper trainerActivity, TrainerItem trainerItem) {
		super(trainerActivity);
		startItem = trainerItem;
		trainerType = TrainerType.FILLIN;
		trainerMode = ReferenceMode.SHOW;
		trashable = true;
		firstRound = true;
		setupView(null, null);
	}
	
	/**
	 * With isPuzzleHelper the lesson's mode and kind are ignored; the items always come from the
	 * lesson's first entry, cast to a page group.
	 */
	public CubeTrainerView(CydelixTrainerActivitySuper trainerActivity, Lesson lesson, boolean isPuzzleHelper) {
		super(trainerActivity);
		if (isPuzzleHelper) {
			trainerType = TrainerType.PUZZLEHELPER;
			trainerMode = ReferenceMode.SHOW;
		} else {
			trainerType = lesson.getMode();
			trainerMode = lesson.getKind();
		}
		setupView((TutorialPageGroup) lesson.getItems().get(0), lesson.getLocalizedName());
	}
	
	/**
	 * Always uses PUZZLEHELPER with the reference shown, which is the one type that enables
	 * fill-in hints in setupView.
	 */
	public CubeTrainerView(CydelixTrainerActivitySuper trainerActivity, TutorialPageGroup group) {
		super(trainerActivity);
		trainerType = TrainerType.PUZZLEHELPER;
		trainerMode = ReferenceMode.SHOW;
		setupView(group, null);
	}
	
	/**
	 * Builds the items from JSON and drops entries for which getItem returns null. Unknown mode
	 * names are reported and fall back to NONE, which gives a fill-in layout without hints and no
	 * reference view.
	 */
	public CubeTrainerView(CydelixTrainerActivitySuper trainerActivity, JSONObject jsobj) {
		super(trainerActivity);
		fromJson = true;
		TrainerJson trainerJson = new TrainerJson(jsobj);
		List<TrainerItem> itemList = new ArrayList<TrainerItem>();
		for (int i = 0; i < trainerJson.getItems().length(); i++) {
			TrainerItem item = trainerJson.getItem(i);
			if (item != null)
				itemList.add(item);
		}
		itemIterator = itemList.iterator();
		String title = trainerJson.getTitle();
		try {
			trainerType = TrainerType.valueOf(trainerJson.getInteractionMode());
			trainerMode = ReferenceMode.valueOf(trainerJson.getTranslationMode());
		} catch (IllegalArgumentException e) {
			ErrorReporter.report(e);
			trainerType = TrainerType.NONE;
			trainerMode = ReferenceMode.NONE;
		}
		setupView(null, title);
	}
	
	/**
	 * Shared setup for every constructor; it must run after trainerType, trainerMode and trashable
	 * are set, because the title, text layout, reference view and trash button depend on them. It
	 * ends by calling advance to show the first item.
	 */
	private void setupView(TutorialPageGroup group, String title) {
		container = (RelativeLayout) inflate(activity, R.layout.cube_trainer, null);
		container.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
		addView(container);
		
		// A missing or empty title falls back to a default chosen by type.
		if (title == null || title.length()==0) {
			if (trainerType==TrainerType.CHOICEBUTTONS) {
				title = getResources().getString(R.string.trainer_page_title_default_cube_choice_buttons);
			} else {
				title = getResources().getString(R.string.trainer_page_title_default_cube_fillin);
			}
		}
		setPageTitle(title);
		
		if (trainerType!=TrainerType.CHOICEBUTTONS) {
			textLayout = (FillinTextLayout) container.findViewById(R.id.cube_trainer_fillinText);
			((FillinTextLayout) textLayout).setHintsEnabled(trainerType==TrainerType.PUZZLEHELPER);
		} else if (trainerType==TrainerType.CHOICEBUTTONS) {
			textLayout = (ChoiceButtonTextLayout) container.findViewById(R.id.cube_trainer_choiceText);
		}
		textLayout.attachTo(getContentContainer());
		textLayout.setVisibility(View.VISIBLE);
		textLayout.setListener(this);
		((ImageView)container.findViewById(R.id.cube_trainer_infoButton)).setColorFilter(getResources().getColor(R.color.cydelix_grey50));
		// ICON mode keeps the reference text as the button's tag for the popup, SHOW mode writes
		// it into the visible text view, and any other mode shows neither.
		if (trainerMode==ReferenceMode.ICON) {
			refButton = (ImageView) container.findViewById(R.id.cube_trainer_refButton);
			refButton.setColorFilter(getResources().getColor(R.color.cydelix_grey50));
			refButton.setOnClickListener(this);
			refButton.setVisibility(View.VISIBLE);
		} else if (trainerMode==ReferenceMode.SHOW){
			refText = (StyledTextView) container.findViewById(R.id.cube_trainer_refText);
			refText.setVisibility(View.VISIBLE);
		}
		
		bubbleImage = (MyImageView) container.findViewById(R.id.image_bubble_image);
		// Registering this view routes the end of each item sound into onCompletion.
		getAudioController().setCompletionListener(this);
		// For lesson and group pages the iterator walks the group's pages in order.
		if (group != null) {
			List<TrainerItem> itemList = new ArrayList<TrainerItem>();
			for (TrainerItemToGroup itemToGroup : (List<TrainerItemToGroup>) group.getPages()) {
				itemList.add(itemToGroup.getTrainerItem());
			}
			itemIterator = itemList.iterator();
		}
		infoPopup = (InfoTextPopup) activity.findViewById(R.id.trainer_overlay);
		scrollView = getScrollView();
		
		if (trashable) {
			trashButton = (View) container.findViewById(R.id.trashButton);
			trashButton.setOnClickListener(this);
			trashButton.setVisibility(View.VISIBLE);
		}
		advance();
	}

	/**
	 * Shows the next item, or ends the page when none remains. Example: a single-item page first
	 * shows startItem because firstRound is true, then on the next call finds a null iterator and
	 * ends; a group with zero pages ends on the first call.
	 */
	final void advance() {
		if (!firstRound && (itemIterator == null || !itemIterator.hasNext())) {
			if (trashable)
				scheduleRefresh();
			else
				clearContent();
			if (resultLogger!=null) {
				savePurgeErrors();
			}
			return;
		}
		
		firstRound = false;
		
		// without an iterator the single start item is shown
		if (itemIterator==null)
			currentItem = startItem;
		else
			currentItem = (TrainerItem)itemIterator.next();
		// Kept so onAnswer can score the item.
		itemId = currentItem.getId();
		
		bubbleImage.setThumbnailId(currentItem.getImageId());
		
		// An empty learning text leaves the previous binding in place.
		if (currentItem.getLearningText().length()>0) {
			textLayout.bind(new PopupTextParser(currentItem.getLearningText()));
		}
		
		if (trainerMode==ReferenceMode.ICON) {
			refButton.setTag(
				new PopupTextParser(currentItem.getLocalizedLearningText()).getDisplayText());
		} else if (trainerMode==ReferenceMode.SHOW){
			refText.setSegmentText(
				new PopupTextParser(currentItem.getLocalizedLearningText()).getDisplayText());
		}
		
		// The previous item's info button is hidden and forgotten, so onCompletion only shows info
		// for the current item.
		if (infoButton!=null) {
			infoButton.setVisibility(View.GONE);
			infoButton = null;
		}
		if (currentItem.getLocalizedInfoText()!=null && 
			currentItem.getLocalizedInfoText().length()>0) {
				// The button gets its text and listener here, but only onCompletion makes it
				// visible, after the sound has played.
				infoButton = (View) container.findViewById(R.id.cube_trainer_infoButton);
				infoButton.setTag(currentItem.getLocalizedInfoText());
				infoButton.setOnClickListener(this);
		}
		
		repeatCount = currentItem.getSoundId();
		// Before the first layout the hint is left to prepareLayout; JSON pages also schedule it
		// here.
		if (!introPending || fromJson)
			scheduleHint();
	}
	
	@Override
	protected final void prepareLayout() {
		if (introPending) {
			introPending = false;
			scheduleHint();
		}
	}

	@Override
	public final void onAnswer(int result) {
		TrainerScores.recordScore(itemId, result);
		activity.advanceProgress();
		if (result==0||trainerType==TrainerType.CHOICEBUTTONS) {
			getSoundPool().load(activity, R.raw.cydelix_correct, 1);
			flashBubble(getResources().getColor(R.color.cydelix_green));
		} else {
			if (result>0&&!trashable) {
				if (resultLogger==null) {
					resultLogger = new TrainerJson("cube", getPageTitle(), trainerType.toString(), trainerMode.toString());
				}
				resultLogger.addItem(currentItem, true, 0);
			}
		}
		postDelayed(new CubeNextStep(this), 500L);
		if (trashButton!=null)
			trashButton.setClickable(false);
	}

	@Override
	public final void onWrongAnswer() {
		getSoundPool().load(activity, R.raw.cydelix_wrong, 1);
		if (trainerType!=TrainerType.CHOICEBUTTONS) {
			flashBubble(getResources().getColor(R.color.cydelix_red));
		}
	}

	@Override
	public final void refresh() {
		postDelayed(new CubeAdvanceRunnable(this), 1500L);
	}

	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
		case R.id.trashButton:
			UserDataStore.getInstance().markItemDeleted(startItem.getId().intValue());
			activity.advanceProgress();
			advance();
			break;
		default:
			// info and reference buttons both show their tag text in the popup
			boolean useFillinFont = view.getId()==R.id.cube_trainer_infoButton;
			infoPopup.showTextWithIcon(
					(String)view.getTag(), !useFillinFont);
			break;
		}
	}
	
	/**
	 * Tints the shake bubble by multiplying its background with the color; CubeShakeReset clears
	 * the tint after one second, and each flash posts its own reset.
	 */
	private void flashBubble(int color) {
		container.findViewById(R.id.image_bubble_shake)
			.getBackground().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
		postDelayed(new CubeShakeReset(this), 1000L);
	}
	
	private void scheduleHint() {
		// Waits two seconds before resetting the text layout and scrolling to the bottom.
		postDelayed(new CubeScrollHint(this), 2000L);
	}

	@Override
	public final void onCompletion(MediaPlayer player) {
		if (infoButton!=null) {
			infoPopup.setDismissListener((Refreshable)null);
			infoPopup.performClick();
			infoPopup.setDismissListener(this);
			infoButton.setVisibility(View.VISIBLE);
			infoButton.performClick();
		} else {
			advance();
		}
	}

	@Override
	protected final JSONObject getPurgeJson() {
		return resultLogger==null?new JSONObject():resultLogger.getJson();
	}
}
