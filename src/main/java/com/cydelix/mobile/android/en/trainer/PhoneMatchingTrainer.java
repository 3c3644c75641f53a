package com.cydelix.mobile.android.en.trainer;

import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.en.daomodel.Lesson;
import com.cydelix.mobile.android.en.daomodel.TrainerItem;
import com.cydelix.mobile.android.en.daomodel.TrainerItemToGroup;
import com.cydelix.mobile.android.en.daomodel.TutorialPageGroup;
import com.cydelix.mobile.android.en.util.TrainerJson;
import com.cydelix.mobile.android.en.views.InfoTextPopup;
import com.cydelix.mobile.android.en.views.StyledTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Phone-sized cards-style matching trainer.  Shows one card at a time at the top and lets the user tap the matching
 * option at the bottom.
 */
public final class PhoneMatchingTrainer extends TrainerBaseView implements View.OnClickListener {
	/**
	 * This field is package-visible because AdvanceRowTask reads it. It is null until the first
	 * row is shown.
	 */
	View currentRow;
	private ViewGroup topBox;
	private ListIterator rowIterator;
	/**
	 * True while the current row awaits an answer. It is cleared on a correct tap, so option taps
	 * are ignored until the next row appears and after the last row.
	 */
	private boolean rowActive = false;
	private boolean mistakeMade = false;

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

	public PhoneMatchingTrainer(final CydelixTrainerActivitySuper parentActivity, final Lesson subgroupModel) {
		super(parentActivity);
		wrongCounts = new SparseIntArray();
		final List<TrainerItem> items = new ArrayList<TrainerItem>();

		//flatten the grouped pages into a single list of trainer items
		for (Object group : subgroupModel.getItems()) {
			for (TrainerItemToGroup pageGroupItem : (List<TrainerItemToGroup>) ((TutorialPageGroup) group).getPages()) {
				items.add(pageGroupItem.getTrainerItem());
			}
		}

		buildTable(subgroupModel.getExerciseType(), subgroupModel.getLocalizedName(), items);
	}

	public PhoneMatchingTrainer(final CydelixTrainerActivitySuper parentActivity, final JSONObject savedJson) {
		super(parentActivity);
		wrongCounts = new SparseIntArray();
		final TrainerJson json = new TrainerJson(savedJson);
		final List<TrainerItem> items = new ArrayList<TrainerItem>();
		for (int i = 0; i < json.getItems().length(); i++) {
			items.add(json.getItem(i));
		}
		buildTable("matching", json.getTitle(), items);
	}

	private void buildTable(final String trainerType, final String trainerTitle, final List<TrainerItem> items) {
		final View trainerContainer = inflate(activity, R.layout.matching_trainer_phone, null);
		addView(trainerContainer);
		setPageTitle((trainerTitle == null || trainerTitle.length() == 0) ?
				getResources().getString(R.string.trainer_page_title_default_matching) :
				trainerTitle);

		topBox = (ViewGroup) trainerContainer.findViewById(R.id.matching_trainer_phone_top_box);

		final List<String> answers = new ArrayList<String>();
		final List<View> rows = new ArrayList<View>();

		//side margin for each row, applied through the layout params
		final int buffer = ScreenScale.dpToPx(30.0F, activity);
		final RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layout.setMargins(buffer, 0, buffer, 0);

		if (trainerType.equals("matching")) {
			session = new TrainerJson("matching", getPageTitle(), null, null);
		}

		for (TrainerItem item : items) {
			final Map<String, String> prompt = item.buildPrompt(trainerType);
			new StringBuilder("Translation: ").append(prompt.get("translation"));
			new StringBuilder("Question: ").append(prompt.get("question"));
			new StringBuilder("Answer: ").append(prompt.get("answer"));
			final View trainerRow = inflate(activity, R.layout.matching_trainer_phone_table_item, null);
			topBox.addView(trainerRow, layout);
			// The row itself carries its item, and onClick reads it back to score the tap.
			trainerRow.setTag(item);
			rows.add(trainerRow);
			((StyledTextView)trainerRow.findViewById(R.id.matching_trainer_phone_top_item_text)).setSegmentText(prompt.get("question"));
			((StyledTextView)trainerRow.findViewById(R.id.matching_trainer_phone_bottom_item_text)).setSegmentText(prompt.get("answer"));
			answers.add(prompt.get("answer"));
			final ImageView translation = (ImageView) trainerRow.findViewById(R.id.matching_trainer_phone_bottom_item_translation_button);
			final ImageView info = (ImageView) trainerRow.findViewById(R.id.matching_trainer_phone_bottom_item_info_button);

			//if either button has content, hide both until the answer is found
			boolean gotButton = false;
			if (prompt.get("translation").length() > 0) {
				translation.setTag(prompt.get("translation"));
				translation.setOnClickListener(this);
				translation.setColorFilter(getResources().getColor(R.color.cydelix_grey50));
				gotButton = true;
			}
			if (item.getLocalizedInfoText().length() > 0) {
				info.setTag(item.getLocalizedInfoText());
				info.setOnClickListener(this);
				info.setColorFilter(getResources().getColor(R.color.cydelix_grey50));
				gotButton = true;
			}

			// When neither button has content, their visibility is left as the layout sets it.
			// When one does, both are hidden and each is revealed after a correct answer only if
			// its tag was set.
			if (gotButton) {
				translation.setVisibility(View.INVISIBLE);
				info.setVisibility(View.INVISIBLE);
			}

			//tile the zigzag bitmap across the background
			final BitmapDrawable bg = (BitmapDrawable) getResources().getDrawable(R.drawable.zigzag_top_repeat).mutate();
			bg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			trainerRow.findViewById(R.id.matching_trainer_phone_top_zigzag).setBackgroundDrawable(bg);

			if (session != null) {
				session.addItem(item, true, 0);
			}
		}
		final List optionViews = new ArrayList();
		final ViewGroup bottomBox = (ViewGroup) trainerContainer.findViewById(R.id.matching_trainer_phone_bottom_box);

		// Options go in the bottom box, one per item, and taps on them reach the default branch of
		// onClick.
		for (int i = 0; i < items.size(); i++) {
			final View spawnedOption = inflate(activity, R.layout.matching_trainer_phone_options_item, null);
			bottomBox.addView(spawnedOption, layout);
			optionViews.add(spawnedOption);
			spawnedOption.setOnClickListener(this);
		}
		final int[] order = new int[optionViews.size()];
		for (int j = 0; j < order.length; j++) {
			order[j] = j;
		}
		// Swaps each position with a random index from 0 to order.length - 1. The array stays a
		// permutation, so every answer appears on exactly one option.
		for (int j = 0; j < order.length; j++) {
			final int rand = ((int) (Math.random() * 10000.0)) % order.length;
			final int temp = order[j];
			order[j] = order[rand];
			order[rand] = temp;
		}
		for (int j = 0; j < optionViews.size(); j++) {
			final View optionView = (View)optionViews.get(j);
			((StyledTextView)optionView.findViewById(R.id.matching_trainer_phone_option_text)).setSegmentText((String) answers.get(order[j]));
			//options also receive a repeating, tiled zigzag design, as set forth above, with a different color
			final BitmapDrawable bg = (BitmapDrawable) getResources().getDrawable(R.drawable.zigzag_top_repeat).mutate();
			bg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			bg.setColorFilter(getResources().getColor(R.color.cydelix_beige), PorterDuff.Mode.MULTIPLY);
			optionView.findViewById(R.id.matching_trainer_phone_option_zigzag).setBackgroundDrawable(bg);
		}
		infoPopup = (InfoTextPopup) activity.findViewById(R.id.trainer_overlay);
		// A ListIterator is used so that the end of the trainer can walk back over every row with
		// previous().
		rowIterator = rows.listIterator();
		showNextRow();
	}

	/**
	 * Shows one row at a time and hides the previous one. When rows run out, it walks back to make
	 * every row visible again, pads the top box by 100 dp at the bottom and saves errors only if a
	 * session exists and a mistake was made.
	 */
	final void showNextRow() {
		if (rowIterator.hasNext()) {
			rowActive = true;
			if (currentRow != null) {
				currentRow.setVisibility(View.GONE);
			}
			final View nextRow = (View) rowIterator.next();
			nextRow.setVisibility(View.VISIBLE);
			currentRow = nextRow;
		} else {
			while (rowIterator.hasPrevious()) {
				final View showRow = (View) rowIterator.previous();
				showRow.setVisibility(View.VISIBLE);
			}
			clearContent();
			topBox.setPadding(0, 0, 0, ScreenScale.dpToPx(100.0F, activity));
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
	 * Handles taps on the info and translation buttons and the correct/incorrect logic for tapped options.
	 *
	 * @param button the View that was tapped by the user
	 */
	@Override
	public void onClick(final View button) {
		switch(button.getId()) {
			case R.id.matching_trainer_phone_bottom_item_translation_button:
			case R.id.matching_trainer_phone_bottom_item_info_button:
				infoPopup.showTextWithIcon((String) button.getTag(), (button.getId() == R.id.matching_trainer_phone_bottom_item_translation_button));
				break;
			default:
				if (rowActive) {
					// This compares the current row's answer text with the tapped option's text.
					// Equal text counts as a match even for a different item.
					final String topPrompt = ((TextView)currentRow.findViewById(R.id.matching_trainer_phone_bottom_item_text)).getText().toString();
					final String bottomPrompt = ((TextView)button.findViewById(R.id.matching_trainer_phone_option_text)).getText().toString();
					final TrainerItem item = (TrainerItem) currentRow.getTag();
					final int wrongs = wrongCounts.get(item.getId().intValue(), 0);
					if (topPrompt.compareTo(bottomPrompt) == 0) {
						rowActive = false;
						TrainerScores.recordScore(item.getId(), wrongs);
						activity.advanceProgress();
						// GONE removes the matched option from the bottom box layout, so the
						// remaining options close up.
						button.setVisibility(View.GONE);
						currentRow.findViewById(R.id.matching_trainer_phone_bottom_item_text).setVisibility(View.VISIBLE);
						currentRow.findViewById(R.id.matching_trainer_phone_top_zigzag).getBackground().setColorFilter(getResources().getColor(R.color.cydelix_green), PorterDuff.Mode.MULTIPLY);
						((View)currentRow.findViewById(R.id.matching_trainer_phone_bottom_item)).setBackgroundColor(getResources().getColor(R.color.cydelix_green));
						// The row tint is reset after 2 s and the trainer then advances. The
						// item's sound plays after 500 ms, while the green row is still shown.
						postDelayed(new AdvanceRowTask(this), 2000);
						getSoundPool().load(activity, R.raw.cydelix_correct, 1);
						postDelayed(new PhoneProgressTask(this, item), 500);
						//info and translation buttons each got set invisible
						final View info = currentRow.findViewById(R.id.matching_trainer_phone_bottom_item_info_button);
						// The tag is non-null only when this button was given content in
						// buildTable.
						if (info.getTag() != null) {
							info.setVisibility(View.VISIBLE);
							info.performClick();
						}
						final View translationButton = currentRow.findViewById(R.id.matching_trainer_phone_bottom_item_translation_button);
						if (translationButton.getTag() != null) {
							translationButton.setVisibility(View.VISIBLE);
						}
					} else {
						wrongCounts.put(item.getId().intValue(), wrongs + 1);
						mistakeMade = true;
						//tint the zigzag box red
						final View zigzag = button.findViewById(R.id.matching_trainer_phone_option_zigzag);
						// mutate() keeps the red tint on this option's drawable rather than on a
						// shared state.
						Drawable bg = zigzag.getBackground().mutate();
						bg.setColorFilter(getResources().getColor(R.color.cydelix_red), PorterDuff.Mode.MULTIPLY);
						zigzag.setBackgroundDrawable(bg);
						button.findViewById(R.id.matching_trainer_phone_option).setBackgroundColor(getResources().getColor(R.color.cydelix_red));
						postDelayed(new ZigzagTintTask(this, button), 2000);
						getSoundPool().load(activity, R.raw.cydelix_wrong, 1);
					}
				}
				break;
		}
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
