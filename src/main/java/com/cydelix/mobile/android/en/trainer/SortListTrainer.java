/*
 * Matching trainer: the left column holds a row per item showing its translation, and the right
 * column holds the learning texts, shuffled, to be dragged onto their rows. Each drop is checked
 * by comparing the item ids stored as view tags; a match records a score, reveals the row and
 * plays the item's sound through SortListAdvanceTask, and a mismatch counts a mistake and flashes
 * red. The answers map doubles as the set of unmatched rows, which gates hover highlighting, and
 * once it is empty the end of the audio clears the content. Delayed tasks restore colours after
 * the feedback.
 */
package com.cydelix.mobile.android.en.trainer;

import android.graphics.PorterDuff.Mode;
import android.graphics.Shader.TileMode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.en.daomodel.Lesson;
import com.cydelix.mobile.android.en.daomodel.TrainerItem;
import com.cydelix.mobile.android.en.daomodel.TrainerItemToGroup;
import com.cydelix.mobile.android.en.daomodel.TutorialPageGroup;
import com.cydelix.mobile.android.en.util.DragDropTouchListener;
import com.cydelix.mobile.android.en.util.DragListener;
import com.cydelix.mobile.android.en.util.DropListener;
import com.cydelix.mobile.android.en.views.StyledTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public final class SortListTrainer extends TrainerBaseView implements MediaPlayer.OnCompletionListener, View.OnClickListener,
		DragListener, DropListener {

	// msc
	private Map<Long, Integer> answers;
	/**
	 * Item id to the number of wrong drops of that item, read as its score on the correct drop.
	 */
	private Map<Long, Integer> mistakeCounts;
	/**
	 * Left-column rows in item order plus a trailing filler; setItemColor relies on this order to
	 * find the row below a row.
	 */
	private ViewGroup leftColumn;
	/**
	 * Only set and read within onClick.
	 */
	private boolean showingTranslation = false;

	public SortListTrainer(CydelixTrainerActivitySuper btas, Lesson pageData) {
		super(btas);

		answers = new HashMap<Long, Integer>();
		mistakeCounts = new HashMap<Long, Integer>();

		View layout = inflate(btas, R.layout.sortlist_trainer, null);
		addView(layout);

		String title = pageData.getLocalizedName();

		if (title != null && title.length() != 0) {
			setPageTitle(title);
		} else {
			setPageTitle(getResources().getString(R.string.trainer_page_title_default_sort_list));
		}

		leftColumn = (ViewGroup) layout.findViewById(R.id.sortlist_trainer_left);

		List<View> itemsShuffled = new ArrayList<View>();
		List<View> itemsInOrder = new ArrayList<View>();

		int i = 0;

		// Only the pages of the lesson's first group are used; i numbers the items in order and is
		// stored as the text views' tag.
		for (TrainerItemToGroup pdt : (List<TrainerItemToGroup>) ((TutorialPageGroup) pageData.getItems().get(0)).getPages()) {
			TrainerItem trainerItem = pdt.getTrainerItem();
			// A sound id of 0 later makes SortListAdvanceTask skip playback and call onCompletion
			// at once.
			answers.put(trainerItem.getId(), trainerItem.getSoundId());
			View leftSide = inflate(btas, R.layout.sortlist_trainer_item, null);
			leftColumn.addView(leftSide);

			StyledTextView learnTextView = (StyledTextView) leftSide
					.findViewById(R.id.sortlist_trainer_item_learnText);
			learnTextView.setTag(i);
			learnTextView.setSegmentText(trainerItem.getLearningText());
			// The learning text stays hidden until the row is matched; only the translation shows
			// at first.
			learnTextView.setVisibility(View.INVISIBLE);
			StyledTextView referenceTextView = (StyledTextView) leftSide
					.findViewById(R.id.sortlist_trainer_item_refText);
			referenceTextView.setTag(i);
			referenceTextView.setSegmentText(trainerItem.getLocalizedLearningText());
			ImageView translationButton = (ImageView) leftSide
					.findViewById(R.id.sortlist_trainer_item_translation_button);
			translationButton.setVisibility(View.INVISIBLE);
			translationButton.setColorFilter(getResources().getColor(R.color.cydelix_grey50));
			translationButton.setOnClickListener(this);

			// mutate gives each row its own drawable state, so a colour filter set on one row's
			// zigzag does not tint every other row using the same resource.
			BitmapDrawable bg = (BitmapDrawable) getResources().getDrawable(R.drawable.zigzag_top_repeat).mutate();
			bg.setTileModeXY(TileMode.REPEAT, TileMode.REPEAT);
			bg.setColorFilter(getResources().getColor(R.color.cydelix_beige), Mode.MULTIPLY);
			leftSide.findViewById(R.id.sortlist_trainer_item_zigzag_top).setBackgroundDrawable(bg);

			BitmapDrawable bg2 = (BitmapDrawable) getResources().getDrawable(R.drawable.zigzag_top_repeat).mutate();
			bg2.setTileModeXY(TileMode.REPEAT, TileMode.REPEAT);
			leftSide.findViewById(R.id.sortlist_trainer_item_zigzag_top_cover).setBackgroundDrawable(bg2);

			// The item id in the tag is what onDropped compares between the dragged and target
			// views.
			leftSide.setTag(trainerItem.getId());
			itemsInOrder.add(leftSide);

			// Rows start covered and bordered, which marks them as open drop targets;
			// enteredDropView removes the covers while an item hovers.
			leftSide.findViewById(R.id.sortlist_trainer_item_zigzag_top_cover).setVisibility(View.VISIBLE);
			leftSide.findViewById(R.id.sortlist_trainer_item_content)
					.setBackgroundColor(getResources().getColor(R.color.cydelix_beige));
			leftSide.findViewById(R.id.sortlist_trainer_item_content_cover).setVisibility(View.VISIBLE);
			leftSide.findViewById(R.id.sortlist_trainer_border_left).setVisibility(View.VISIBLE);
			leftSide.findViewById(R.id.sortlist_trainer_border_right).setVisibility(View.VISIBLE);

			View rightSide = inflate(btas, R.layout.sortlist_trainer_item, null);
			// Both sides carry the same id tag, so a drop matches only when the dragged item and
			// the row are the same item.
			rightSide.setTag(trainerItem.getId());
			itemsShuffled.add(rightSide);

			StyledTextView referenceTextView2 = (StyledTextView) rightSide
					.findViewById(R.id.sortlist_trainer_item_learnText);
			referenceTextView2.setSegmentText(trainerItem.getLearningText());
			referenceTextView2.setVisibility(View.VISIBLE);

			rightSide.findViewById(R.id.sortlist_trainer_item_content).setBackgroundColor(
					getResources().getColor(R.color.cydelix_beige));

			BitmapDrawable bg3 = (BitmapDrawable) getResources().getDrawable(R.drawable.zigzag_top_repeat).mutate();
			bg3.setTileModeXY(TileMode.REPEAT, TileMode.REPEAT);
			bg3.setColorFilter(getResources().getColor(R.color.cydelix_beige), Mode.MULTIPLY);
			rightSide.findViewById(R.id.sortlist_trainer_item_zigzag_top).setBackgroundDrawable(bg3);

			BitmapDrawable bg4 = (BitmapDrawable) getResources().getDrawable(R.drawable.zigzag_bottom_repeat).mutate();
			bg4.setTileModeXY(TileMode.REPEAT, TileMode.REPEAT);
			bg4.setColorFilter(getResources().getColor(R.color.cydelix_beige), Mode.MULTIPLY);
			rightSide.findViewById(R.id.sortlist_trainer_item_zigzag_bottom).setBackgroundDrawable(bg4);

			i++;
		}

		// The filler under the last row gives that row a following sibling whose zigzag background
		// setItemColor can paint; it has no id tag, so answers.containsKey never matches it.
		View filler = inflate(btas, R.layout.sortlist_trainer_item, null);
		leftColumn.addView(filler);

		BitmapDrawable bg5 = (BitmapDrawable) getResources().getDrawable(R.drawable.zigzag_top_repeat).mutate();
		bg5.setTileModeXY(TileMode.REPEAT, TileMode.REPEAT);
		bg5.setColorFilter(getResources().getColor(R.color.cydelix_beige), Mode.MULTIPLY);
		filler.findViewById(R.id.sortlist_trainer_item_zigzag_top).setBackgroundDrawable(bg5);

		BitmapDrawable bg6 = (BitmapDrawable) getResources().getDrawable(R.drawable.zigzag_top_repeat).mutate();
		bg6.setTileModeXY(TileMode.REPEAT, TileMode.REPEAT);
		filler.findViewById(R.id.sortlist_trainer_item_zigzag_top_cover).setBackgroundDrawable(bg6);
		filler.findViewById(R.id.sortlist_trainer_item_zigzag_top_cover).setVisibility(View.VISIBLE);

		// The list is cut in half and each half is shuffled on its own, so items keep to their
		// half of the column. For example, with 5 items splitCount is 2: the first two swap only
		// with each other and the last three mix among themselves.
		int splitCount = itemsShuffled.size() / 2;
		// subList views write through, so shuffling the halves reorders itemsShuffled itself.
		List<View> firstSplit = itemsShuffled.subList(0, splitCount);
		List<View> secondSplit = itemsShuffled.subList(splitCount, itemsShuffled.size());

		Collections.shuffle(firstSplit, new Random(System.currentTimeMillis()));
		Collections.shuffle(secondSplit, new Random(System.currentTimeMillis()));

		LinearLayout rightColumn = (LinearLayout) layout.findViewById(R.id.sortlist_trainer_right);

		for (i = 0; i < itemsShuffled.size(); i++) {
			View view = itemsShuffled.get(i);
			// Each right-hand item gets its own listener, built with the left-hand rows in
			// itemsInOrder, and reports drag and drop to this trainer.
			final DragDropTouchListener l = new DragDropTouchListener(btas, itemsInOrder);
			view.setOnTouchListener(l);
			l.addDropListener(this);
			l.addDragListener(this);
			rightColumn.addView(view);
		}

		// onCompletion, called when an item's sound ends, ends the trainer once no items are left.
		getAudioController().setCompletionListener(this);
	}

	@Override
	protected final void prepareLayout() {
		// The short delay lets the scroll run after the layout has been laid out.
		postDelayed(new SortListScrollTopTask(this), 20);
	}

	@Override
	public final void onDropped(View draggedView, View targetView) {
		// The dragged view is always a right-hand item, so its tag is an item id.
		long itemId = (Long) draggedView.getTag();
		Integer mistakeCount = mistakeCounts.get(itemId);
		if (mistakeCount == null) {
			mistakeCount = 0;
		}

		// A match reveals the learning text in place of the translation, shows the translation
		// button, hides the dragged item and removes the item from answers before its sound is
		// played.
		if (itemId == ((Long) targetView.getTag())) {
			TrainerScores.recordScore(Long.valueOf(itemId), mistakeCount);
			activity.advanceProgress();
			targetView.findViewById(R.id.sortlist_trainer_item_learnText).setVisibility(View.VISIBLE);
			targetView.findViewById(R.id.sortlist_trainer_item_refText).setVisibility(View.GONE);
			setItemColor(targetView, getResources().getColor(R.color.cydelix_green));
			targetView.findViewById(R.id.sortlist_trainer_item_translation_button).setVisibility(View.VISIBLE);
			draggedView.setVisibility(View.INVISIBLE);
			getSoundPool().load(activity, R.raw.cydelix_correct, 1);
			// Read before the remove on the next line, because the removal drops the sound id.
			int resourceId = answers.get(itemId);
			answers.remove(Long.valueOf(itemId));
			postDelayed(new SortListAdvanceTask(this, resourceId), 500);
			// Two seconds later SortListResetItemTask turns the green row back to beige.
			postDelayed(new SortListResetItemTask(this, targetView), 2000);
		} else {
			// The mistake is charged to the dragged item, so a later correct drop of it records
			// the higher count.
			mistakeCounts.put(itemId, mistakeCount + 1);
			// Only an unmatched row gets its covers and beige colour back and the red flash;
			// dropping on a matched row only counts the mistake and plays the wrong sound.
			if (answers.containsKey(targetView.getTag())) {
				targetView.findViewById(R.id.sortlist_trainer_item_zigzag_top_cover).setVisibility(View.VISIBLE);
				targetView.findViewById(R.id.sortlist_trainer_item_content_cover).setVisibility(View.VISIBLE);
				targetView.findViewById(R.id.sortlist_trainer_border_left).setVisibility(View.VISIBLE);
				targetView.findViewById(R.id.sortlist_trainer_border_right).setVisibility(View.VISIBLE);

				setItemColor(targetView, getResources().getColor(R.color.cydelix_beige));
				tintItem(draggedView, getResources().getColor(R.color.cydelix_red));
				// SortListResetDropTask brings the red item back to beige after two seconds.
				postDelayed(new SortListResetDropTask(this, draggedView), 2000);
			}
			getSoundPool().load(activity, R.raw.cydelix_wrong, 1);

		}
	}

	@Override
	public final void enteredDropView(View view) {
		// Matched rows are no longer in answers, so hovering over them changes nothing.
		if (answers.containsKey(view.getTag())) {
			view.findViewById(R.id.sortlist_trainer_item_zigzag_top_cover).setVisibility(View.INVISIBLE);
			view.findViewById(R.id.sortlist_trainer_item_content_cover).setVisibility(View.INVISIBLE);
			view.findViewById(R.id.sortlist_trainer_border_left).setVisibility(View.INVISIBLE);
			view.findViewById(R.id.sortlist_trainer_border_right).setVisibility(View.INVISIBLE);

			setItemColor(view, getResources().getColor(R.color.cydelix_grey));
		}
	}

	@Override
	public final void lostDropView(View view) {
		// Undoes enteredDropView for rows still unmatched: covers back on and beige again.
		if (answers.containsKey(view.getTag())) {
			view.findViewById(R.id.sortlist_trainer_item_zigzag_top_cover).setVisibility(View.VISIBLE);
			view.findViewById(R.id.sortlist_trainer_item_content_cover).setVisibility(View.VISIBLE);
			view.findViewById(R.id.sortlist_trainer_border_left).setVisibility(View.VISIBLE);
			view.findViewById(R.id.sortlist_trainer_border_right).setVisibility(View.VISIBLE);

			setItemColor(view, getResources().getColor(R.color.cydelix_beige));
		}
	}

	/**
	 * Colours a row's content and its zigzag edges; static so SortListResetDropTask can call it
	 * for a right-hand item that is outside leftColumn.
	 */
	static void tintItem(View targetView, int color) {
		targetView.findViewById(R.id.sortlist_trainer_item_content).setBackgroundColor(color);
		// Only right-hand items are given a zigzag_bottom drawable here, so this background may be
		// null.
		Drawable zigzagBottom = targetView.findViewById(R.id.sortlist_trainer_item_zigzag_bottom).getBackground();
		// White (-1) clears the tint instead of multiplying
		if (zigzagBottom != null) {
			if (color == -1) {
				zigzagBottom.setColorFilter(null);
			} else {
				zigzagBottom.setColorFilter(color, Mode.MULTIPLY);
			}
		}

		// Every row built in the constructor has a zigzag_top drawable, so no null check is made
		// here.
		if (color == -1) {
			targetView.findViewById(R.id.sortlist_trainer_item_zigzag_top).getBackground().setColorFilter(null);
		} else {
			targetView.findViewById(R.id.sortlist_trainer_item_zigzag_top).getBackground()
					.setColorFilter(color, Mode.MULTIPLY);
		}
	}

	/**
	 * Tints the row, then paints the zigzag background of the row below it so the seam between
	 * them matches.
	 */
	final void setItemColor(View targetView, int color) {
		tintItem(targetView, color);

		// For the last item the row below is the filler; getChildAt returns null only past the end
		// of the column.
		View viewToPaintBg = leftColumn.getChildAt(leftColumn.indexOfChild(targetView) + 1);
		if (viewToPaintBg != null) {
			// While the row is still covered the seam stays white (-1); once uncovered it takes
			// the row's colour.
			if (targetView.findViewById(R.id.sortlist_trainer_item_content_cover).getVisibility() == View.VISIBLE) {
				viewToPaintBg.findViewById(R.id.sortlist_trainer_item_zigzag_top_bg).setBackgroundColor(-1);
			} else {
				viewToPaintBg.findViewById(R.id.sortlist_trainer_item_zigzag_top_bg).setBackgroundColor(color);
			}
		}
	}

	@Override
	public final void beginDrag(View view) {
		// Multiplies the dragged view's background with orange to mark it as picked up; nothing
		// undoes this tint here.
		view.getBackground().setColorFilter(getResources().getColor(R.color.cydelix_orange), Mode.MULTIPLY);
	}

	@Override
	public final void endDrag() {
	}

	@Override
	public final void onClick(View v) {

		// The clicked view is a row's translation button, and four parents up is taken to be that
		// row's root view.
		View layout = (View) v.getParent().getParent().getParent().getParent();

		// The shared flag is taken from the clicked row's own state, so each row toggles
		// independently.
		showingTranslation = layout.findViewById(R.id.sortlist_trainer_item_refText).getVisibility() != View.VISIBLE;

		// Swaps which of the two texts is visible and greys the row while the translation shows.
		layout.findViewById(R.id.sortlist_trainer_item_learnText).setVisibility(showingTranslation ? View.GONE : View.VISIBLE);
		layout.findViewById(R.id.sortlist_trainer_item_refText).setVisibility(showingTranslation ? View.VISIBLE : View.GONE);

		setItemColor(layout, showingTranslation ? getResources().getColor(R.color.cydelix_grey) : getResources()
				.getColor(R.color.cydelix_beige));
	}

	@Override
	public final void onCompletion(MediaPlayer mp) {
		// A sound can finish while items are still unmatched; only when answers is empty does the
		// trainer clear its content.
		if (answers.size() == 0) {
			clearContent();
		}
	}
}
