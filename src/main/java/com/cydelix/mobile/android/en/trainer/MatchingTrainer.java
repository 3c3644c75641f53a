package com.cydelix.mobile.android.en.trainer;

import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.en.daomodel.Lesson;
import com.cydelix.mobile.android.en.daomodel.TrainerItem;
import com.cydelix.mobile.android.en.daomodel.TrainerItemToGroup;
import com.cydelix.mobile.android.en.daomodel.TutorialPageGroup;
import com.cydelix.mobile.android.en.util.DragDropTouchListener;
import com.cydelix.mobile.android.en.util.DragListener;
import com.cydelix.mobile.android.en.util.DropListener;
import com.cydelix.mobile.android.en.util.TrainerJson;
import com.cydelix.mobile.android.en.views.InfoTextPopup;
import com.cydelix.mobile.android.en.views.StyledTextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Draggable cards-style trainer.  Displays text on cards at the top and encourages the user to pair them with their
 * answers by dragging.
 */
public final class MatchingTrainer extends TrainerBaseView implements View.OnClickListener, DragListener, DropListener {
	/**
	 * List of the options to be dragged by the user.
	 */
	private List optionViews;

	/**
	 * Keeps track of how many times each item has been failed for purposes of passing to the scorekeeper.
	 */
	private SparseIntArray wrongCounts;

	/**
	 * Keeps track of JSON items for purposes of logging the session if any mistakes are made during the trainer activity.
	 */
	private TrainerJson session;

	/**
	 * Handles the animations and other duties related to any trainer items being set with info texts, if any.
	 */
	private InfoTextPopup infoPopup;

	private Iterator rowIterator;
	private boolean mistakeMade = false;

	/**
	 * Each entry of getItems() is cast to TutorialPageGroup, and each page to TrainerItemToGroup,
	 * so any other type throws ClassCastException. Pages are flattened in order, and that order is
	 * the order the question rows are shown.
	 */
	public MatchingTrainer(final CydelixTrainerActivitySuper parentActivity, final Lesson subgroupModel) {
		super(parentActivity);
		wrongCounts = new SparseIntArray();
		optionViews = new ArrayList();
		final List<TrainerItem> items = new ArrayList<TrainerItem>();

		//flatten the grouped pages into a single list of trainer items
		for (Object group : subgroupModel.getItems()) {
			for (TrainerItemToGroup pageGroupItem : (List<TrainerItemToGroup>) ((TutorialPageGroup) group).getPages()) {
				items.add(pageGroupItem.getTrainerItem());
			}
		}

		buildTable(subgroupModel.getExerciseType(), subgroupModel.getLocalizedName(), items);
	}

	/**
	 * A restored session is always rebuilt as a "matching" trainer, so a session object is always
	 * created again for it.
	 */
	public MatchingTrainer(final CydelixTrainerActivitySuper parentActivity, final JSONObject savedJson) {
		super(parentActivity);
		wrongCounts = new SparseIntArray();
		optionViews = new ArrayList();
		final TrainerJson json = new TrainerJson(savedJson);
		final List<TrainerItem> items = new ArrayList<TrainerItem>();
		for (int i = 0; i < json.getItems().length(); i++) {
			items.add(json.getItem(i));
		}
		buildTable("matching", json.getTitle(), items);
	}

	/**
	 * Builds the question rows and a matching set of draggable options, one per item. An empty
	 * item list builds nothing, and the first call to showNextRow ends the trainer at once.
	 */
	private void buildTable(final String trainerType, final String trainerTitle, final List<TrainerItem> items) {
		final View trainerContainer = inflate(activity, R.layout.matching_trainer, null);
		addView(trainerContainer);
		setPageTitle((trainerTitle == null || trainerTitle.length() == 0) ?
				getResources().getString(R.string.trainer_page_title_default_matching) :
				trainerTitle);

		final LinearLayout table = (LinearLayout) trainerContainer.findViewById(R.id.matching_trainer_table);
		final List<String> texts = new ArrayList<String>();
		final List<View> questionViews = new ArrayList<View>();
		LinearLayout row = null;

		// Only the "matching" exercise type records a session. For other types session stays null,
		// so no errors are saved and getPurgeJson returns an empty object.
		if (trainerType.equals("matching")) {
			session = new TrainerJson("matching", getPageTitle(), null, null);
		}

		//split the items over two rows
		final int perRow = (int) Math.ceil(((double) items.size()) / 2.0);
		int itemIndex = 0;

		for (TrainerItem item : items) {
			final Map<String, String> prompt = item.buildPrompt(trainerType);
			new StringBuilder("Translation: ").append(prompt.get("translation"));
			new StringBuilder("Question: ").append(prompt.get("question"));
			new StringBuilder("Answer: ").append(prompt.get("answer"));
			// A new row starts every perRow items. With 5 items perRow is 3, so rows start at
			// indexes 0 and 3, giving rows of 3 and 2. With no items perRow is 0, but the loop
			// body never runs, so the modulo is never evaluated.
			if ((itemIndex % perRow) == 0) {
				new StringBuilder().append(itemIndex).append(": new row");
				row = new LinearLayout(activity);
				row.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
				row.setOrientation(LinearLayout.HORIZONTAL);
				row.setGravity(Gravity.CENTER);
				table.addView(row);
			}

			// Passing row as the root attaches the inflated item to row, so the new item is read
			// back as its last child.
			inflate(activity, R.layout.matching_trainer_table_item, row);
			final View tableItemContainer = row.getChildAt(row.getChildCount() - 1);
			questionViews.add(tableItemContainer);
			((StyledTextView)tableItemContainer.findViewById(R.id.matching_trainer_top_item_text)).setSegmentText(prompt.get("question"));
			((StyledTextView)tableItemContainer.findViewById(R.id.matching_trainer_bottom_item_text)).setSegmentText(prompt.get("answer"));
			texts.add(prompt.get("answer"));
			// The drop zone carries its item so that onDropped can score the drop against it.
			tableItemContainer.findViewById(R.id.matching_trainer_drop_zone).setTag(item);
			//tile the zigzag bitmap across the background
			final BitmapDrawable bg = (BitmapDrawable) getResources().getDrawable(R.drawable.zigzag_top_repeat).mutate();
			// The drawable was mutated above so that each card has its own state. Later tinting of
			// one row's zigzag then does not spread to the others loaded from the same resource.
			bg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			tableItemContainer.findViewById(R.id.matching_trainer_bottom_zigzag).setBackgroundDrawable(bg);

			// The translation text must not be null. The button starts invisible and is shown only
			// after this row is answered correctly.
			if (prompt.get("translation").length() > 0) {
				final ImageView translation = (ImageView) tableItemContainer.findViewById(R.id.matching_trainer_translation_button);
				translation.setVisibility(View.INVISIBLE);
				translation.setTag(prompt.get("translation"));
				translation.setOnClickListener(this);
				translation.setColorFilter(getResources().getColor(R.color.cydelix_grey50));
			}

			// The info text must not be null. Unlike translation, the info button is visible from
			// the start.
			if (item.getLocalizedInfoText().length() > 0) {
				final ImageView info = (ImageView) tableItemContainer.findViewById(R.id.matching_trainer_bottom_item_info_button);
				info.setVisibility(View.VISIBLE);
				info.setTag(item.getLocalizedInfoText());
				info.setOnClickListener(this);
				info.setColorFilter(getResources().getColor(R.color.cydelix_grey50));
			}

			if (session != null) {
				session.addItem(item, true, 0);
			}
			itemIndex++;
		}

		final LinearLayout options = (LinearLayout) trainerContainer.findViewById(R.id.matching_trainer_options);
		LinearLayout optionsRow = null;
		// The options use the same perRow split, so the option rows mirror the question rows and
		// the number of options equals the number of answers.
		for (itemIndex = 0; itemIndex < items.size(); itemIndex++) {
			if ((itemIndex % perRow) == 0) {
				optionsRow = new LinearLayout(activity);
				optionsRow.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
				optionsRow.setOrientation(LinearLayout.HORIZONTAL);
				optionsRow.setGravity(Gravity.CENTER);
				options.addView(optionsRow);

			}
			inflate(activity, R.layout.matching_trainer_options_item, optionsRow);
			final View spawnedOption = optionsRow.getChildAt(optionsRow.getChildCount() - 1);
			optionViews.add(spawnedOption);
			//options also receive a repeating, tiled zigzag design, as set forth above, as well as random ordering to text items
			final BitmapDrawable bg = (BitmapDrawable) getResources().getDrawable(R.drawable.zigzag_top_repeat).mutate();
			bg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			bg.setColorFilter(getResources().getColor(R.color.cydelix_beige), PorterDuff.Mode.MULTIPLY);
			spawnedOption.findViewById(R.id.matching_trainer_option_zigzag).setBackgroundDrawable(bg);
		}
		final int[] order = new int[optionViews.size()];
		for (itemIndex = 0; itemIndex < order.length; itemIndex++) {
			order[itemIndex] = itemIndex;
		}
		// Swaps each position with a random index from 0 to order.length - 1. The array stays a
		// permutation, so every answer text goes to exactly one option. With 3 options, order
		// might become {2, 0, 1}.
		for (itemIndex = 0; itemIndex < order.length; itemIndex++) {
			final int rand = ((int) (Math.random() * 10000.0)) % order.length;
			final int temp = order[itemIndex];
			order[itemIndex] = order[rand];
			order[rand] = temp;
		}
		for (itemIndex = 0; itemIndex < optionViews.size(); itemIndex++) {
			final View itemView = (View) optionViews.get(itemIndex);
			((StyledTextView)itemView.findViewById(R.id.matching_trainer_option_text)).setSegmentText((String) texts.get(order[itemIndex]));
		}

		// The popup is looked up in the activity, not in this view, so the activity layout must
		// contain trainer_overlay.
		infoPopup = (InfoTextPopup) activity.findViewById(R.id.trainer_overlay);
		rowIterator = questionViews.iterator();
		showNextRow();
	}

	/**
	 * Reveals the next question row and points every option's touch listener at that row's drop
	 * zone, so only the current row accepts drops. When no rows remain, it clears the content and
	 * saves errors only if a session exists and a mistake was made.
	 */
	private void showNextRow() {
		if (rowIterator.hasNext()) {
			final View nextRow = (View) rowIterator.next();
			nextRow.setVisibility(View.VISIBLE);
			for (final Object option : optionViews) {
				final View optionView = (View)option;
				// A new listener replaces each option's previous one. Options already matched are
				// invisible but still get one.
				final DragDropTouchListener dragDropListener = new DragDropTouchListener(activity, (View) nextRow.findViewById(R.id.matching_trainer_drop_zone));
				optionView.setOnTouchListener(dragDropListener);
				dragDropListener.addDropListener(this);
				dragDropListener.addDragListener(this);
			}
			nextRow.findViewById(R.id.matching_trainer_top_curtain).setVisibility(View.INVISIBLE);
		} else {
			clearContent();
			if (session != null && mistakeMade) {
				savePurgeErrors();
			}
		}
	}

	/**
	 * No extra layout preparation is needed.
	 */
	@Override
	protected void prepareLayout() {

	}

	/**
	 * Handles the correct/incorrect logic for items that have been dragged to the drop zone.
	 * <p/>
	 * @param dropped the drag handle View that was instigated by the user
	 * @param dropZone the drop zone View onto which the user dragged the drag handle
	 */
	@Override
	public void onDropped(final View dropped, final View dropZone) {
		// A match is decided by comparing the displayed texts, not item identity. Two items with
		// the same answer text therefore accept each other's options.
		final TrainerItem item = (TrainerItem) dropZone.getTag();
		final TextView option = (TextView) dropped.findViewById(R.id.matching_trainer_option_text);
		final TextView text = (TextView) dropZone.findViewById(R.id.matching_trainer_bottom_item_text);
		final int wrongs = wrongCounts.get(item.getId().intValue(), 0);
		if (option.getText().toString().compareTo(text.getText().toString()) == 0) {
			// The score is recorded with the number of earlier wrong drops on this item, and 0 if
			// there were none.
			TrainerScores.recordScore(item.getId(), wrongs);
			activity.advanceProgress();
			dropped.setVisibility(View.INVISIBLE);
			dropZone.setBackgroundColor(getResources().getColor(R.color.cydelix_green));
			final View zigzag = ((View) dropZone.getParent()).findViewById(R.id.matching_trainer_bottom_zigzag);
			zigzag.getBackground().setColorFilter(getResources().getColor(R.color.cydelix_green), PorterDuff.Mode.MULTIPLY);
			// After 2 s the task returns this drop zone from green to beige. It keeps its own
			// reference, so advancing to the next row below does not affect it.
			postDelayed(new ResetDropZoneTask(this, dropZone), 2000L);
			dropZone.findViewById(R.id.matching_trainer_bottom_item).setVisibility(View.VISIBLE);
			getSoundPool().load(activity, R.raw.cydelix_correct, 1);
			// Despite its name, score holds the item's sound id, which ProgressTask plays.
			final int score = item.getSoundId();
			post(new ProgressTask(this, score));
			final View info = dropZone.findViewById(R.id.matching_trainer_bottom_item_info_button);
			if (info.getVisibility() == View.VISIBLE) {
				// Clicking programmatically routes through onClick and opens the info popup
				// automatically after a correct answer.
				info.performClick();
			}
			final View translationButton = ((View) dropZone.getParent()).findViewById(R.id.matching_trainer_translation_button);
			if (translationButton.getVisibility() == View.INVISIBLE) {
				translationButton.setVisibility(View.VISIBLE);
			}
			showNextRow();
		} else {
			// Wrong drops are counted per item id and reach the scorekeeper only when the item is
			// finally matched.
			wrongCounts.put(item.getId().intValue(), wrongs + 1);
			mistakeMade = true;
			// This restores the same white, untinted state that lostDropView uses.
			dropZone.setBackgroundColor(0xffffffff);
			final View zigzag = ((View) dropZone.getParent()).findViewById(R.id.matching_trainer_bottom_zigzag);
			zigzag.getBackground().setColorFilter(null);
			dropped.findViewById(R.id.matching_trainer_option).setBackgroundColor(getResources().getColor(R.color.cydelix_red));
			dropped.findViewById(R.id.matching_trainer_option_zigzag).getBackground().setColorFilter(getResources().getColor(R.color.cydelix_red), PorterDuff.Mode.MULTIPLY);
			getSoundPool().load(activity, R.raw.cydelix_wrong, 1);
			// After 2 s the option returns from red to beige and stays draggable.
			postDelayed(new ResetOptionTask(this, dropped), 2000);
		}
	}

	/**
	 * Visually highlights and indicates valid drop zones.
	 *
	 * @param dropZone the drop zone into which the user has stepped with a drag handle.
	 */
	@Override
	public void enteredDropView(final View dropZone) {
		dropZone.setBackgroundColor(getResources().getColor(R.color.cydelix_grey));
		final View zigzag = ((View) dropZone.getParent()).findViewById(R.id.matching_trainer_bottom_zigzag);
		zigzag.getBackground().setColorFilter(getResources().getColor(R.color.cydelix_grey), PorterDuff.Mode.MULTIPLY);
	}

	/**
	 * Removes visual feedback when the user drags a handle away from a drop zone.
	 *
	 * @param dropZone the drop zone from which the user has dragged away.
	 */
	@Override
	public void lostDropView(final View dropZone) {
		dropZone.setBackgroundColor(0xffffffff);
		final View zigzag = ((View) dropZone.getParent()).findViewById(R.id.matching_trainer_bottom_zigzag);
		zigzag.getBackground().setColorFilter(null);
	}

	/**
	 * Displays drag feedback when the user begins to drag a handle.
	 *
	 * @param dragHandle the handle being dragged by the user.
	 */
	@Override
	public void beginDrag(final View dragHandle) {
		dragHandle.getBackground().setColorFilter(getResources().getColor(R.color.cydelix_orange), PorterDuff.Mode.MULTIPLY);
	}

	/**
	 * Currently no meaningful logic here.
	 */
	@Override
	public void endDrag() {
	}

	/**
	 * Handles taps on info and translation buttons for each row.
	 *
	 * @param button the button tapped by the user.
	 */
	@Override
	public void onClick(final View button) {
		// The tag holds the text to show. The icon flag is true only for the translation button.
		infoPopup.showTextWithIcon((String) button.getTag(), (button.getId() == R.id.matching_trainer_translation_button));
	}

	/**
	 * Returns an empty JSONObject if no session was recorded, otherwise the JSON of the recorded session.
	 *
	 * @return the JSON necessary to allow this screen to be recreated at a later date.
	 */
	@Override
	protected JSONObject getPurgeJson() {
		return ((session == null) ? new JSONObject() : session.getJson());
	}
}
