package com.cydelix.mobile.android.en.trainer;

import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.en.daomodel.Lesson;
import com.cydelix.mobile.android.en.daomodel.TrainerItem;
import com.cydelix.mobile.android.en.daomodel.TrainerItemToGroup;
import com.cydelix.mobile.android.en.daomodel.TutorialPageGroup;
import com.cydelix.mobile.android.en.util.DragDropTouchListener;
import com.cydelix.mobile.android.en.util.DragListener;
import com.cydelix.mobile.android.en.util.DropListener;
import com.cydelix.mobile.android.en.util.MyImageView;
import com.cydelix.mobile.android.en.util.TrainerJson;
import com.cydelix.mobile.android.en.views.StyledTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/**
 * Trainer view in which the learner sorts items into groups
 * <p>
 * One item at a time is shown at the bottom; it is sorted by dragging it onto a group
 * using the {@link DragDropTouchListener} or by clicking a group.
 * </p>
 */
public final class GroupSortTrainerView extends TrainerBaseView implements View.OnClickListener, DragListener, DropListener {
	/**
	 * Score data of this trainer, exported by {@link #getPurgeJson()}
	 */
	private TrainerJson sortData;

	/**
	 * Items of each group
	 * <p>
	 * In the first level, each object is a group: a list of the items belonging to it.
	 * </p>
	 * <p>
	 * In the second level, each object is an item map holding the trainer item and
	 * whether its translation is shown (see {@link #createItemMap(TrainerItem)})
	 * </p>
	 * <p>
	 * This is used to decide whether an item belongs to the group it was put into.
	 * </p>
	 */
	@SuppressWarnings("rawtypes")
	private List groups = new ArrayList();

	/**
	 * List of linear layouts put onto the view to represent groups of answers
	 */
	@SuppressWarnings("rawtypes")
	private List groupLayouts = new ArrayList();

	/**
	 * The item currently to be sorted, shown below the groups
	 */
	private View bottomItem;

	/**
	 * Map of wrong counts for each item
	 * <p>
	 * The number of failures is tracked here and only recorded as score when the user
	 * puts the item into the correct group
	 * </p>
	 */
	private Map wrongCounts = new HashMap();

	/**
	 * Iterator that steps through the shuffled items still to be sorted
	 */
	private Iterator pendingItems;

	/**
	 * Set to true once an item was sorted correctly after at least one wrong attempt;
	 * a save is run at the end of the trainer only in that case
	 */
	private boolean hasRetries = false;

	/**
	 * Constructor building the trainer from a lesson
	 *
	 * @param activity
	 *                         the hosting trainer activity
	 * @param lesson
	 *                         Object describing the lesson the trainer is for
	 */
	@SuppressWarnings("unchecked")
	public GroupSortTrainerView(CydelixTrainerActivitySuper activity, Lesson lesson) {
		super(activity);

		// All trainer items of the lesson, shuffled later
		List items = new ArrayList();

		// Collect the group titles and images
		List groupTitles = new ArrayList();
		List groupImages = new ArrayList();
		// Group titles and images are filled in the lesson's group order, so index i in both lists
		// describes group i.
		for (TutorialPageGroup group : (List<TutorialPageGroup>) lesson.getItems()) {
			groupTitles.add(group.getLocalizedTitle());
			groupImages.add(group.getSortOrder());
		}
		// Each item is then stored with its group index and a repeat flag of false; only
		// markRepeat in checkAnswer sets the flag later.
		sortData = new TrainerJson("groupsort", lesson.getLocalizedName(), null, null, groupTitles, groupImages);

		// Get items for each group
		for (int i = 0; i < lesson.getItems().size(); i++) {
			// The group index is the position in lesson.getItems(), and it matches the tag that
			// buildLayout sets on group layout i.
			TutorialPageGroup group = (TutorialPageGroup) lesson.getItems().get(i);
			List groupItems = new ArrayList();
			groups.add(groupItems);
			for (TrainerItemToGroup trainerLink : (List<TrainerItemToGroup>) group.getPages()) {
				TrainerItem trainerItem = trainerLink.getTrainerItem();
				groupItems.add(createItemMap(trainerItem));
				items.add(trainerItem);
				sortData.addItem(trainerItem, false, i);
			}
		}

		// Shuffle trainer items
		Collections.shuffle(items, new Random(System.currentTimeMillis()));

		// Items are offered in the shuffled order
		pendingItems = items.iterator();

		// Build the visual layout
		buildLayout(lesson.getLocalizedName(), groupTitles, groupImages);
	}

	/**
	 * Constructor restoring the trainer from its saved JSON state
	 *
	 * @param activity
	 *                         the hosting trainer activity
	 * @param json
	 *                         JSON object describing the items and groups
	 */
	@SuppressWarnings("boxing")
	public GroupSortTrainerView(CydelixTrainerActivitySuper activity, JSONObject json) {
		super(activity);

		// Read the saved trainer data
		TrainerJson trainerJson = new TrainerJson(json);

		// Collect the group titles and images
		List sortItems = new ArrayList();
		List groupImages = new ArrayList();
		for (int i = 0; i < trainerJson.getGroupTitleCount(); i++) {
			sortItems.add(trainerJson.getGroupTitle(i));
			groupImages.add(trainerJson.getGroupImage(i));
		}

		// Construct the trainer score for the group sort
		sortData = new TrainerJson("groupsort", trainerJson.getTitle(), null, null, sortItems, groupImages);

		// Place the items in their groups
		List preferredItems = new ArrayList();
		List otherItems = new ArrayList();

		for (int i = 0; i < trainerJson.getItems().length(); i++) {
			TrainerItem trainerItem = trainerJson.getItem(i);
			int groupNumber = trainerJson.getGroupNumber(i);
			Map groupItem = createItemMap(trainerItem);
			if (trainerJson.isRepeat(i)) {
				// Items to be sorted again
				preferredItems.add(trainerItem);
			}
			else {
				// Items placed directly into their groups once the layout is built
				otherItems.add(i);
			}

			List group;
			// Items must come ordered by group, starting at 0 with no gap. A number equal to
			// groups.size() opens the next group, and a larger one makes groups.get throw.
			// Example: groups 0,0,1,2 work, but 0,2 fails.
			if (groupNumber == groups.size()) {
				group = new ArrayList();
				groups.add(group);
			}
			else {
				group = (List) groups.get(groupNumber);
			}
			group.add(groupItem);

			// The repeat flag starts false again here, so an item is marked only if it needs a
			// retry in this run too.
			sortData.addItem(trainerItem, false, groupNumber);
		}

		// Shuffle for the sort
		Collections.shuffle(preferredItems, new Random(System.currentTimeMillis()));
		// This must be set before buildLayout, which calls showNextItem and reads this iterator.
		// With no repeat items, the trainer ends at once.
		pendingItems = preferredItems.iterator();

		// Build the visual layout for the activity
		buildLayout(trainerJson.getTitle(), sortItems, groupImages);

		// Place the items that are not sorted again
		for (int i : (List<Integer>) otherItems) {
			// This runs after buildLayout because groupLayouts is empty until then. otherItems
			// holds indexes, so the group and item are looked up again here.
			addItemToGroup(trainerJson.getGroupNumber(i), createItemMap(trainerJson.getItem(i)));
		}
	}

	/**
	 * Build the visual layout for the group sort trainer and place headers for each group
	 *
	 * @param lessonName
	 *                     String containing the window title for the trainer
	 * @param groupTitles
	 *                     List of titles for each group header
	 * @param groupImages
	 *                     List of image ids for each group header
	 */
	private void buildLayout(String lessonName, List groupTitles, List groupImages) {
		// Inflate the layout and attach to the parent
		View layout = inflate(activity, R.layout.groupsort_trainer, null);
		addView(layout);

		// Build the pagetitle for this trainer activity
		setPageTitle(lessonName == null || lessonName.length() == 0
				? getResources().getString(R.string.trainer_page_title_default_group_sort)
				: lessonName);

		// Container holding the layouts of all groups
		ViewGroup groupsLayout = (ViewGroup) layout.findViewById(R.id.groupsort_trainer_groups);

		// Initialize the bottom item
		bottomItem = layout.findViewById(R.id.groupsort_trainer_bottom_item);
		bottomItem.findViewById(R.id.groupsort_trainer_item_text).setVisibility(View.VISIBLE);

		// Color the body of the item
		bottomItem.findViewById(R.id.groupsort_trainer_item_body)
				.setBackgroundColor(getResources().getColor(R.color.cydelix_beige50));

		// Tint the top zig-zag as well
		ImageView itemZigzagTop = (ImageView) bottomItem.findViewById(R.id.groupsort_trainer_item_zigzag_top);
		// mutate() gives this drawable its own state, so the tile mode and color filter don't
		// carry over to other uses of the same resource.
		BitmapDrawable itemZigzagTopBitmap = (BitmapDrawable) getResources().getDrawable(R.drawable.zigzag_top_repeat).mutate();
		itemZigzagTopBitmap.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		itemZigzagTopBitmap.setColorFilter(getResources().getColor(R.color.cydelix_beige50), PorterDuff.Mode.MULTIPLY);
		((ImageView) itemZigzagTop).setImageDrawable(itemZigzagTopBitmap);
		((ImageView) itemZigzagTop).setVisibility(View.VISIBLE);

		ImageView itemZigzag = (ImageView) bottomItem.findViewById(R.id.groupsort_trainer_item_zigzag_bottom);
		BitmapDrawable itemZigzagBitmap = (BitmapDrawable) getResources().getDrawable(R.drawable.zigzag_bottom_repeat).mutate();
		itemZigzagBitmap.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		itemZigzagBitmap.setColorFilter(getResources().getColor(R.color.cydelix_beige50), PorterDuff.Mode.MULTIPLY);
		((ImageView) itemZigzag).setImageDrawable(itemZigzagBitmap);

		// Construct header layouts for each group
		for (int i = 0; i < groupTitles.size(); i++) {
			// Create a linear layout to represent the group
			LinearLayout groupLayout = new LinearLayout(activity);
			RelativeLayout.LayoutParams groupParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			groupLayout.setLayoutParams(groupParams);
			groupLayout.setOrientation(LinearLayout.VERTICAL);
			// All group layouts share this id, which onClick uses to tell a group click from a
			// placed item (656565). The tag carries the group index.
			groupLayout.setId(676767);
			// Read back as an Integer by onClick and onDropped.
			groupLayout.setTag(i);
			groupLayout.setOnClickListener(this);
			groupLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.groupsort_trainer_group_border));
			groupsLayout.addView(groupLayout);
			groupLayouts.add(groupLayout);

			// Insert a header by inflating a trainer item layout and showing the group title and image
			View item = inflate(activity, R.layout.groupsort_trainer_item, null);
			// The header stays child 0 of the group layout: checkAnswer flashes child 0, and
			// placed items are appended below it.
			groupLayout.addView(item);
			StyledTextView labelView = (StyledTextView) item.findViewById(R.id.groupsort_trainer_item_text);
			labelView.setSegmentText((String) groupTitles.get(i));
			labelView.setVisibility(View.VISIBLE);
			MyImageView imageView = (MyImageView) item.findViewById(R.id.groupsort_trainer_item_image);
			imageView.setThumbnailId((Integer) groupImages.get(i));
			imageView.setVisibility(View.VISIBLE);
			// Tint the bottom zig-zag of the header
			ImageView instructionalZigzag = (ImageView) item.findViewById(R.id.groupsort_trainer_item_zigzag_bottom);
			BitmapDrawable instructionalZigzagBitmap = (BitmapDrawable) getResources().getDrawable(R.drawable.zigzag_bottom_repeat)
					.mutate();
			instructionalZigzagBitmap.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			instructionalZigzagBitmap.setColorFilter(getResources().getColor(R.color.cydelix_beige), PorterDuff.Mode.MULTIPLY);
			((ImageView) instructionalZigzag).setImageDrawable(instructionalZigzagBitmap);
		}

		// Drag the bottom item onto the group layouts
		DragDropTouchListener ddListener = new DragDropTouchListener(activity, groupLayouts);
		bottomItem.setOnTouchListener(ddListener);

		// Initialize drag and drop
		ddListener.addDropListener((DropListener) this);
		ddListener.addDragListener((DragListener) this);

		// Display the first item
		showNextItem();
	}

	/**
	 * Convenience method to initialize group sort maps
	 *
	 * @param item
	 *                 {@link TrainerItem} to create a group pair for
	 * @return Map with data pairs that are necessary for the group sort trainer
	 */
	private static Map createItemMap(TrainerItem item) {
		// Store the trainer item; "clicked" starts false, so the learning text is shown
		Map itemMap = new HashMap();
		itemMap.put("item", item);
		// clicked is false while the learning text is shown and true while the translation is;
		// onClick flips it.
		itemMap.put("clicked", false);

		return itemMap;
	}

	@Override
	protected void prepareLayout() {
		// Resize the groups area to where the items fill the screen
		final int width = getWidth() - ScreenScale.dpToPx(40.0f, activity);
		// Assumes at least one group, since the last group is looked up at numGroups - 1.
		final int numGroups = groupLayouts.size();
		final int dividerSize = ScreenScale.dpToPx(10.0f, activity);

		// Attempt to resize the groups based on the desired size of each group
		int groupSize;
		switch (numGroups) {
			case 1:
			case 2:
				groupSize = ScreenScale.dpToPx(410.0f, activity);
				break;
			case 3:
				groupSize = ScreenScale.dpToPx(268.0f, activity);
				break;
			default:
				groupSize = ScreenScale.dpToPx(233.0f, activity);
		}

		// Calculate how big the element sizes and padding actually are
		int padding = dividerSize * (numGroups - 1);
		int intrinsicWidth = groupSize * numGroups;

		// If the layout doesn't fit with desired size, calculate a new size
		if (width < intrinsicWidth + padding) {
			// Example at 1 px per dp with getWidth 700: width is 660. Three groups of 268 plus 20
			// of dividers need 824, which doesn't fit, so each group becomes (660 - 20) / 3 = 213.
			groupSize = (int) ((float) (width - padding) / (float) numGroups);
		}

		// Place margins between the groups and expand to fill the parent
		for (int i = 0; i < numGroups - 1; i++) {
			ViewGroup.MarginLayoutParams groupParams = (ViewGroup.MarginLayoutParams) ((View) groupLayouts.get(i))
					.getLayoutParams();
			groupParams.width = groupSize;
			// Only the right margin is set and the last group skips it, so the row spans numGroups
			// * groupSize plus (numGroups - 1) dividers.
			groupParams.setMargins(0, 0, dividerSize, 0);
		}

		// Resize the final groupLayout to match all of the others; this space doesn't need a divider!
		((View)groupLayouts.get(numGroups - 1)).getLayoutParams().width = groupSize;

		// Also resize the bottom item
		bottomItem.getLayoutParams().width = groupSize;
	}

	/**
	 * Show the next pending item and play its sound, if it has one; when no item is left,
	 * hide the bottom item, clean up and save if there were retries
	 */
	void showNextItem() {
		// Only a correct answer calls this again (through FeedbackRunnable), so each item is taken
		// from the iterator once.
		if (pendingItems.hasNext()) {
			TrainerItem currentItem = (TrainerItem) pendingItems.next();
			StyledTextView itemText = (StyledTextView) bottomItem.findViewById(R.id.groupsort_trainer_item_text);
			itemText.setSegmentText(currentItem.getLearningText());
			// The item id is kept as the tag, and onClick and onDropped cast it back to Long.
			bottomItem.setTag(currentItem.getId());
			bottomItem.setVisibility(View.VISIBLE);

			int soundClip = currentItem.getSoundId();
			// A sound id of 0 or below means the item has no clip.
			if (soundClip > 0) {
				// Post the sound playback
				this.post(new GroupSortViewSoundRunnable(this, soundClip));
			}
		}
		else {
			// No item is left, so hide the bottom item
			bottomItem.setVisibility(View.GONE);

			// Cleanup of the trainer activity
			clearContent();

			// Run a save operation if this lesson has encountered at least one retry
			if (hasRetries) {
				// Saving runs only if some item needed more than one attempt.
				savePurgeErrors();
			}
		}
	}

	@Override
	public void onDropped(View draggedObject, View dropTarget) {
		// The group index is stored in the drop target's tag
		int targetPosition = (Integer) dropTarget.getTag();

		// The item id is stored in the dragged view's tag
		long wordId = (Long) draggedObject.getTag();

		// Check for success or failure and display information appropriately
		checkAnswer(targetPosition, wordId);
	}

	@Override
	public void enteredDropView(View dropView) {}

	@Override
	public void lostDropView(View dropView) {}

	@Override
	public void onClick(View source) {
		// 676767 marks group layouts and 656565 marks placed items; other ids are ignored.
		switch (source.getId()) {
			// When a group is clicked, use the relevant data to check for success
			case 676767: {
				// Only the item currently shown at the bottom can be sorted
				if (bottomItem.getVisibility() != View.VISIBLE) {
					break;
				}
				// The group index will be the tag of the group
				int groupPosition = (Integer) source.getTag();

				// The trainer object id will be the tag of the bottom object
				long wordId = (Long) bottomItem.getTag();

				// Check for success or failure and display information appropriately
				checkAnswer(groupPosition, wordId);

				break;
			}
			case 656565: {
				// Change the text from translation to word and back of the item
				Map map = (Map) source.getTag();
				// The value read is the state before the toggle. True means the translation was
				// shown, so the learning text comes back.
				boolean isTranslation = (Boolean) map.get("clicked");
				map.put("clicked", !isTranslation);
				TrainerItem trainerItem = (TrainerItem) map.get("item");
				String instructionalString = isTranslation ? trainerItem.getLearningText()
						: trainerItem.getLocalizedLearningText();

				StyledTextView itemText = (StyledTextView) source.findViewById(R.id.groupsort_trainer_item_text);
				itemText.setSegmentText(instructionalString);

				// Change the color as well to indicate which version of the item is onscreen
				int itemColor;
				if (isTranslation) {
					itemColor = getResources().getColor(R.color.cydelix_beige);
				} else {
					itemColor = getResources().getColor(R.color.cydelix_grey);
				}
				source.findViewById(R.id.groupsort_trainer_item_body)
						.setBackgroundColor(itemColor);
				ImageView itemZigzag = (ImageView) source.findViewById(R.id.groupsort_trainer_item_zigzag_bottom);
				itemZigzag.setColorFilter(itemColor, PorterDuff.Mode.MULTIPLY);
				ViewGroup group = (ViewGroup) source.getParent();
				int itemIndex = group.indexOfChild(source);
				// The view above is the header or the previous placed item; the header is always
				// child 0, so the index is never negative. Its zig-zag background takes the item
				// color so the edge matches.
				View header = group.getChildAt(itemIndex - 1);
				header.findViewById(R.id.groupsort_trainer_item_zigzag_bottom).setBackgroundColor(itemColor);

				// Update the text to reflect the new state of the view
				int textColor = isTranslation ? getResources().getColor(R.color.cydelix_fontDarkGrey) : 0xFFFFFFFF;
				int buttonColor = isTranslation ? getResources().getColor(R.color.cydelix_grey50) : getResources().getColor(R.color.cydelix_beige75);
				itemText.setTextColor(textColor);
				ImageView translationIndicator = (ImageView) source.findViewById(R.id.groupsort_trainer_item_translation);
				translationIndicator.setColorFilter(buttonColor);
			}
		}
	}

	/**
	 * Temporarily set the feedback color to give the user information about correct-vs.-not
	 * for 2 seconds, then restore the given color
	 */
	private void flashFeedback(View feedbackView, int feedbackColor, int resetColor, boolean proceed) {
		// Only the body and the bottom zig-zag are tinted. FeedbackRunnable resets these same two
		// after 2000 ms and calls showNextItem when proceed is true.
		feedbackView.findViewById(R.id.groupsort_trainer_item_body).setBackgroundColor(feedbackColor);
		ImageView itemZigzag = (ImageView) feedbackView.findViewById(R.id.groupsort_trainer_item_zigzag_bottom);
		itemZigzag.setColorFilter(feedbackColor, PorterDuff.Mode.MULTIPLY);

		// Restore the colors after a two-second delay
		postDelayed(new FeedbackRunnable(this, feedbackView, resetColor, proceed), 2000);
	}

	/**
	 * Add an item the specified group.
	 * Note: this does NOT increment the position in the trainer objects list!
	 *
	 * @param groupIndex
	 *                     index of group to store data in
	 * @param answerMap
	 *                     individual item data, stored as the tag of the new item view
	 */
	private void addItemToGroup(int groupIndex, Map answerMap) {
		// Get the correct group in the view
		ViewGroup currentGroup = (ViewGroup) groupLayouts.get(groupIndex);

		// Add a new item view to the group
		View incorrectItem = inflate(activity, R.layout.groupsort_trainer_item, null);
		currentGroup.addView(incorrectItem);
		incorrectItem.setOnClickListener(this);
		incorrectItem.setTag(groupIndex);

		// Color the new item and the zig-zag background of the view above it
		incorrectItem.findViewById(R.id.groupsort_trainer_item_body)
				.setBackgroundColor(getResources().getColor(R.color.cydelix_beige));
		ImageView correctItemZigzag = (ImageView) incorrectItem.findViewById(R.id.groupsort_trainer_item_zigzag_bottom);
		BitmapDrawable correctItemZigzagBitmap = (BitmapDrawable) getResources().getDrawable(R.drawable.zigzag_bottom_repeat)
				.mutate();
		correctItemZigzagBitmap.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		correctItemZigzagBitmap.setColorFilter(getResources().getColor(R.color.cydelix_beige), PorterDuff.Mode.MULTIPLY);
		((ImageView) correctItemZigzag).setImageDrawable(correctItemZigzagBitmap);
		// The new item was already added, so getChildCount() - 2 is the view just above it.
		// Example: a header plus two items gives 4 children, and index 2 is the previous item.
		int headerIndex = currentGroup.getChildCount() - 2;
		View headerView = currentGroup.getChildAt(headerIndex);
		View zigzagHeader = headerView.findViewById(R.id.groupsort_trainer_item_zigzag_bottom);
		zigzagHeader.setBackgroundColor(getResources().getColor(R.color.cydelix_beige));

		// Mark the view as a placed item and attach its data
		incorrectItem.setId(656565);
		incorrectItem.setTag(answerMap);

		// Take the item's own text: in a restored trainer the bottom item shows another word
		String trainerString = ((TrainerItem) answerMap.get("item")).getLearningText();
		StyledTextView itemText = (StyledTextView) incorrectItem.findViewById(R.id.groupsort_trainer_item_text);
		itemText.setVisibility(View.VISIBLE);

		// Show the same text on the new item
		itemText.setSegmentText(trainerString);

		// Put the button for cycling the translation on the item, if the translation exists
		TrainerItem trainerItem = (TrainerItem) (answerMap).get("item");
		// This needs a non-null translation; an item with an empty one gets no toggle button.
		if (trainerItem.getLocalizedLearningText().length() > 0) {
			ImageView translationButton = (ImageView) incorrectItem.findViewById(R.id.groupsort_trainer_item_translation);
			translationButton.setColorFilter(getResources().getColor(R.color.cydelix_grey50));
			translationButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Check whether the item was put into the correct group and update accordingly
	 * <p>
	 * If at the correct location, store correct information, add the item to the group,
	 * and then display a feedback view in success color. If in an incorrect location,
	 * count the wrong attempt and display a feedback view in error color.
	 * </p>
	 */
	private void checkAnswer(int groupPosition, long wordId) {
		// wordId is boxed to Long here and in put, so the counts match per item.
		Integer numWrong = (Integer) wrongCounts.get(wordId);
		if (numWrong == null) {
			numWrong = 0;
		}

		// Check to see if the position matches
		Map map = null;
		boolean isCorrect = false;
		// The group must exist in groups, and the search compares ids only.
		for (Object object : (List)groups.get(groupPosition)) {
			map = (Map)object;
			if (wordId == ((TrainerItem)map.get("item")).getId().longValue()) {
				isCorrect = true;
				break;
			}
		}

		String.valueOf(isCorrect);
		if (isCorrect) {
			activity.advanceProgress();
			// The count recorded is the number of wrong attempts before this one. A first try
			// gives 0; two wrong drops and then a correct one give 2, and the item is marked as a
			// repeat.
			TrainerScores.recordScore(wordId, numWrong);
			if (numWrong > 0) {
				hasRetries = true;
				sortData.markRepeat(wordId);
			}

			addItemToGroup(groupPosition, map);

			// Load the success sound
			getSoundPool().load(activity, R.raw.cydelix_correct, 1);

			// Tint the group that represents this answer to green as visual feedback, then regain the background colors
			// and advance to the next item
			View correctGroup = ((ViewGroup)groupLayouts.get(groupPosition)).getChildAt(0);
			int correctColor = getResources().getColor(R.color.cydelix_green);
			int correctedColor = getResources().getColor(R.color.cydelix_beige);
			// With proceed true, the next item is shown once the colors are reset.
			flashFeedback(correctGroup, correctColor, correctedColor, true);

			// Hide the item (retaining the layout) until the next item is ready
			bottomItem.setVisibility(View.INVISIBLE);
		}
		else {
			// Count the wrong attempt for this item
			wrongCounts.put(wordId, numWrong + 1);

			getSoundPool().load(activity, R.raw.cydelix_wrong, 1);

			// Tint the group that represents the wrong answer to red as visual feedback, then regain the background colors
			// Leave the text the same and retain the same next item
			View wrongGroup = ((ViewGroup)groupLayouts.get(groupPosition)).getChildAt(0);
			int incorrectColor = getResources().getColor(R.color.cydelix_red);
			int incorrectedColor = getResources().getColor(R.color.cydelix_beige);
			// With proceed false, the same item stays at the bottom for another try.
			flashFeedback(wrongGroup, incorrectColor, incorrectedColor, false);
		}
	}

	@Override
	public void beginDrag(View dragSource) {
		// Tint the color of the dragged object to orange as a visual aid
		dragSource.getBackground().setColorFilter(getResources().getColor(R.color.cydelix_orange), PorterDuff.Mode.MULTIPLY);
	}

	@Override
	public void endDrag() {}

	@Override
	protected JSONObject getPurgeJson() {
		// An empty object is returned while no score data exists.
		return sortData == null ? new JSONObject() : sortData.getJson();
	}
}
