/*
 * Runs a sorting exercise: one word card is shown at a time, and the learner taps the header of
 * the group it belongs to. Both constructors fill groupItems with one list of item maps per group,
 * build sortData for saving, and shuffle the words still to be asked into pendingWords. They then
 * call addGroupPage, which builds the views and shows the first word. onClick checks a tapped
 * header against groupItems. On a right answer the input view slides away, and SlideOutListener,
 * SlideOutRunnable and ShowNextListener chain back into showNextItem. When pendingWords is empty,
 * all groups are shown with their answered items, and each item can be tapped to switch between
 * its two texts.
 */
package com.cydelix.mobile.android.en.trainer;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.en.daomodel.Lesson;
import com.cydelix.mobile.android.en.daomodel.TrainerItem;
import com.cydelix.mobile.android.en.daomodel.TrainerItemToGroup;
import com.cydelix.mobile.android.en.daomodel.TutorialPageGroup;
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

public final class GroupSortTrainer extends TrainerBaseView implements View.OnClickListener
{
	/**
	 * These are the words still to be asked, in shuffled order. Each showNextItem call takes the
	 * next one, and the exercise ends once it is exhausted.
	 */
	private Iterator pendingWords;
	/**
	 * Holds one list per group, indexed by group number, of maps made by createItemMap. onClick
	 * searches the tapped group's list for the current word's id.
	 */
	private List groupItems = new ArrayList();
	/**
	 * Holds the group views in group order. The tag of each view is its index, and the same index
	 * is used in groupItems.
	 */
	private List groupViews = new ArrayList();
	/**
	 * This is set when any word is answered correctly after at least one mistake, and it makes
	 * showNextItem call savePurgeErrors at the end.
	 */
	private boolean needsRepeat = false;
	/**
	 * This is the single card that shows the current word. Its tag holds the word id, which
	 * onClick reads back as a Long.
	 */
	private View currentCard;
	private TrainerJson sortData;
	/**
	 * Counts wrong taps per word id. The count is read when the word is finally answered, both for
	 * scoring and to decide whether the word is repeated.
	 */
	private Map mistakeCounts = new HashMap();
	/**
	 * Stores the vertical distance of the last slide-out so SlideOutRunnable can start its return
	 * animation from the same place.
	 */
	int slideOffset;
	
	// Create from a lesson
	public GroupSortTrainer(CydelixTrainerActivitySuper activity, Lesson lesson)
	{
		super(activity);
		
		List orderedItems = new ArrayList();
		List groupTitles = new ArrayList();
		
		// The titles are collected first because sortData takes them when it is created.
		for(TutorialPageGroup group : (List<TutorialPageGroup>)lesson.getItems())
		{
			groupTitles.add(group.getLocalizedTitle());
		}
		
		sortData = new TrainerJson("groupsort", lesson.getLocalizedName(), null, null, groupTitles);
		
		// The index i links each item both to its list in groupItems and to its group number in
		// sortData.
		for(int i = 0; i < lesson.getItems().size(); i++)
		{
			TutorialPageGroup pageGroup = (TutorialPageGroup)lesson.getItems().get(i);
			
			List itemsInGroup = new ArrayList();
			groupItems.add(itemsInGroup);
			
			for(TrainerItemToGroup item : (List<TrainerItemToGroup>)pageGroup.getPages())
			{
				TrainerItem trainerItem = item.getTrainerItem();
				Map itemValues = createItemMap(trainerItem);
				itemsInGroup.add(itemValues);
				
				// orderedItems gathers the words of every group, so each word is asked once.
				orderedItems.add(trainerItem);
				sortData.addItem(trainerItem, false, i);
			}
		}
		
		// Seeding with the current time gives a different order on each start.
		long seed = System.currentTimeMillis();
		Collections.shuffle(orderedItems, new Random(seed));
		pendingWords = orderedItems.iterator();
		
		// This must come after pendingWords is set, because addGroupPage ends by calling
		// showNextItem.
		addGroupPage(lesson.getLocalizedName(), groupTitles);
	}
	
	/**
	 * Rebuilds a saved exercise. Items flagged as repeat are asked again, and all others are
	 * placed straight into their groups as already answered.
	 */
	public GroupSortTrainer(CydelixTrainerActivitySuper activity, JSONObject trainerJson)
	{
		super(activity);
		
		TrainerJson sortJson = new TrainerJson(trainerJson);
		
		List groupTitles = new ArrayList();
		for(int i = 0; i < sortJson.getGroupTitleCount(); i++)
		{
			groupTitles.add(sortJson.getGroupTitle(i));
		}
		
		// A new TrainerJson with the saved title and group titles collects the items again below.
		// Each item is added with false, as in the lesson constructor, and markRepeat flags new
		// mistakes later.
		sortData = new TrainerJson("groupsort", sortJson.getTitle(), null, null, groupTitles);
		
		// Keep track of the indexes of already answered words
		List answeredIndexes = new ArrayList();
		List repeatItems = new ArrayList();
		
		for(int i = 0; i < sortJson.getItems().length(); i++)
		{
			TrainerItem item = sortJson.getItem(i);
			int groupNumber = sortJson.getGroupNumber(i);
			Map itemMap = createItemMap(item);
			if(sortJson.isRepeat(i))
			{
				repeatItems.add(item);
			}
			else
			{
				answeredIndexes.add(i);
			}
			
			List group;
			// Groups are created on demand, so items must arrive ordered by group number. For
			// example, the numbers 0, 0, 1 give two groups, and a group number may only exceed the
			// existing count by one.
			if(groupNumber == groupItems.size())
			{
				group = new ArrayList();
				groupItems.add(group);
			}
			else
			{
				group = (List)groupItems.get(groupNumber);
			}
			group.add(itemMap);
			sortData.addItem(item, false, groupNumber);
		}
		
		long seed = System.currentTimeMillis();
		Collections.shuffle(repeatItems, new Random(seed));
		// Only repeat items are asked. If there are none, showNextItem goes straight to the final
		// overview.
		pendingWords = repeatItems.iterator();
		
		addGroupPage(sortJson.getTitle(), groupTitles);
		
		// Answered items can only be added after addGroupPage, because addAnsweredItem inflates
		// into the group views it creates.
		for(int index : (List<Integer>)answeredIndexes)
		{
			addAnsweredItem(sortJson.getGroupNumber(index), createItemMap(sortJson.getItem(index)));
		}
	}
	
	/**
	 * Builds the word card inside the content container, then a container added to this view with
	 * one header view per group title, and finally shows the first word.
	 */
	private void addGroupPage(String title, List groupTitles)
	{
		ViewGroup mainLayout;
		// This is 15 dp in pixels, used for the card margins and the first group's top padding.
		int cornerRad = ScreenScale.dpToPx(15, activity);
		
		// A null or empty title falls back to the default group-sort title.
		if(title != null && title.length() != 0)
		{
			setPageTitle(title);
		}
		else
		{
			setPageTitle(getResources().getString(R.string.trainer_page_title_default_group_sort));
		}
		
		mainLayout = getContentContainer();
		
		/**
		 * THIS WILL BE ADDED TO LAYOUT
		 */
		inflate(activity, R.layout.groupsort_trainer_phone_item, mainLayout);
		// inflate appends the layout to the container, so the new card is its last child.
		currentCard = mainLayout.getChildAt(mainLayout.getChildCount() - 1);

		((ViewGroup.MarginLayoutParams)currentCard.getLayoutParams()).setMargins(cornerRad, 0, cornerRad, cornerRad);
		
		currentCard.findViewById(R.id.groupsort_trainer_phone_main_bg).setBackgroundColor(getResources().getColor(R.color.cydelix_beige50));
		
		View mZigZagTop = (View) currentCard.findViewById(R.id.groupsort_trainer_phone_zigzag_top);
		// mutate gives this drawable its own state, so the tile mode and color filter do not
		// affect other uses of the same resource.
		BitmapDrawable background = (BitmapDrawable)getResources().getDrawable(R.drawable.zigzag_top_repeat).mutate();
		background.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		background.setColorFilter(getResources().getColor(R.color.cydelix_beige50), PorterDuff.Mode.MULTIPLY);
		mZigZagTop.setBackgroundDrawable(background);
		mZigZagTop.setVisibility(View.VISIBLE);
		View mZigZagBottom = (View) currentCard.findViewById(R.id.groupsort_trainer_phone_zigzag_bottom);

		BitmapDrawable background2 = (BitmapDrawable)getResources().getDrawable(R.drawable.zigzag_bottom_repeat).mutate();
		background2.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		background2.setColorFilter(getResources().getColor(R.color.cydelix_beige50), PorterDuff.Mode.MULTIPLY);
		mZigZagBottom.setBackgroundDrawable(background2);
		
		/**
		 * GROUP CONTAINER
		 */
		
		LinearLayout groupsContainer = new LinearLayout(activity);
		groupsContainer.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		groupsContainer.setOrientation(LinearLayout.VERTICAL);
		// This container holds every group view, stacked vertically.
		addView(groupsContainer);
		
		for(int i = 0; i < groupTitles.size(); i++)
		{
			ViewGroup groupView = new LinearLayout(activity);
			groupView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			((LinearLayout)groupView).setOrientation(LinearLayout.VERTICAL);
			// The tag is the group index that onClick uses for groupItems and groupViews. The id
			// 676767 routes taps to the header case in onClick.
			groupView.setTag(i);
			groupView.setId(676767);
			groupView.setOnClickListener(this);
			// Only the first group gets top padding, and every group gets 25 dp of bottom padding.
			groupView.setPadding(0, (i == 0) ? cornerRad : 0, 0, ScreenScale.dpToPx(25, activity));
			groupsContainer.addView(groupView);
			
			groupViews.add(groupView);
			
			/**
			 * AND THIS TOO
			 */
			inflate(activity, R.layout.groupsort_trainer_phone_item, groupView);
			
			// The header is child 0 of the group view, and addAnsweredItem appends the answered
			// items after it.
			View item = ((ViewGroup)groupView).getChildAt(((ViewGroup)groupView).getChildCount() - 1);

			item.findViewById(R.id.groupsort_trainer_phone_main_bg).setBackgroundColor(getResources().getColor(R.color.cydelix_beige));
			
			StyledTextView header = (StyledTextView)item.findViewById(R.id.groupsort_trainer_phone_text);
			header.setSegmentText((String)groupTitles.get(i));
			
			View mZigZagBottomHead = (View) item.findViewById(R.id.groupsort_trainer_phone_zigzag_bottom);
			BitmapDrawable repeatBackground = (BitmapDrawable)getResources().getDrawable(R.drawable.zigzag_bottom_repeat).mutate();
			repeatBackground.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			repeatBackground.setColorFilter(getResources().getColor(R.color.cydelix_beige), PorterDuff.Mode.MULTIPLY);
			mZigZagBottomHead.setBackgroundDrawable(repeatBackground);
		}
		
		// Shows the first word, so pendingWords must already be set.
		showNextItem();
	}
	
	/**
	 * Wraps an item with a clicked flag. While the flag is true, the answered item shows its
	 * localized text; the flag is toggled in onClick.
	 */
	private static Map createItemMap(TrainerItem item)
	{
		Map itemMap = new HashMap();
		itemMap.put("item", item);
		itemMap.put("clicked", false);
		return itemMap;
	}
	
	/**
	 * The layout is built in the constructors through addGroupPage.
	 */
	@Override
	protected final void prepareLayout()
	{
		//This is now done at creation
	}
	
	/**
	 * Shows the next pending word on the card. When none are left, it removes the card and reveals
	 * all groups with their answered items.
	 */
	final void showNextItem()
	{
		if(pendingWords.hasNext())
		{
			// re-enable clicks if disabled
			for(Object view : groupViews)
			{
				((View)view).setClickable(true);
				((View)view).findViewById(R.id.groupsort_trainer_phone_blur).setVisibility(View.GONE);
			}
			
			TrainerItem trainerItem = (TrainerItem)pendingWords.next();
			
			StyledTextView item = (StyledTextView)currentCard.findViewById(R.id.groupsort_trainer_phone_text);
			item.setSegmentText(trainerItem.getLearningText());
			
			// onClick compares this id with the items of the tapped group.
			currentCard.setTag(trainerItem.getId());
			currentCard.setVisibility(View.VISIBLE);
			
			int soundId = trainerItem.getSoundId();
			// A sound id of 0 or less means no sound. Playback is posted so it runs after the
			// current UI work.
			if(soundId > 0)
			{
				post(new GroupSortSoundRunnable(this, soundId));
			}
		}
		else
		{
			// No words left: show all groups with their items
			
			getContentContainer().removeView(currentCard);
			
			for(Object view : groupViews)
			{
				((ViewGroup)view).findViewById(R.id.groupsort_trainer_phone_blur).setVisibility(View.GONE);
				
				// Child 0 is the header. The loop below makes the hidden answered items, at
				// children 1 onward, visible.
				View title = ((ViewGroup)view).getChildAt(0);
				title.setOnClickListener(null);
				title.setBackgroundColor(getResources().getColor(R.color.cydelix_beige));
				
				for(int i = 1; i < ((ViewGroup)view).getChildCount(); i++)
				{
					((ViewGroup)view).getChildAt(i).setVisibility(View.VISIBLE);
				}
				((ViewGroup)view).getChildAt(((ViewGroup)view).getChildCount() - 1).setBackgroundColor(getResources().getColor(R.color.cydelix_beige));
			}
			
			((ViewGroup)groupViews.get(groupViews.size() - 1)).setPadding(0, 0, 0, ScreenScale.dpToPx(100, activity));
			
			// savePurgeErrors runs only when some word was answered correctly after a mistake.
			clearContent();
			if(needsRepeat)
			{
				savePurgeErrors();
			}
		}
	}

	@Override
	public final void onClick(View view)
	{
		// The two ids are set in addGroupPage for headers and in addAnsweredItem for answered
		// items.
		switch(view.getId())
		{
			case 676767:
				
				// clicked header
				
				int groupId = (Integer)view.getTag();
				
				long wordId = (Long)currentCard.getTag();
				Integer numErrors = (Integer)mistakeCounts.get(wordId);
				// There is no entry before the first mistake on this word.
				if(numErrors == null) numErrors = 0;
				
				boolean correctAnswer = false;
				Map correctGroup = null;
				// The answer is right if the tapped group's list holds an item with the card's
				// word id.
				Iterator answers = ((List)groupItems.get(groupId)).iterator();
				while(answers.hasNext())
				{
					Map answer = (Map)answers.next();
					if(wordId == ((TrainerItem)answer.get("item")).getId())
					{
						correctAnswer = true;
						correctGroup = answer;
						break;
					}
				}
				
				// For example, a word tapped wrong twice and then right is scored with 2 errors,
				// and its item is marked for repeat.
				if(correctAnswer)
				{
					int color;
					
					activity.advanceProgress();
					TrainerScores.recordScore(wordId, numErrors);
					getSoundPool().load(activity, R.raw.cydelix_correct, 1);
					
					if(numErrors > 0)
					{
						needsRepeat = true;
						sortData.markRepeat(wordId);
					}
					
					// mark green background here
					color = getResources().getColor(R.color.cydelix_green);
					int endColor = getResources().getColor(R.color.cydelix_beige);
					
					flashFeedback(view, color, endColor);
					
					// -- start animation of item's removal --
					
					int[] location = new int[2];
					
					View groupView = ((View)groupViews.get(groupId));
					groupView.getLocationOnScreen(location);
					View mainView = activity.getInputView();
					
					int groupEnd = location[1] + groupView.getHeight();
					
					int[] mainCords = new int[2];
					mainView.getLocationOnScreen(mainCords);
					// Worked example: with the main view top at 800, the group end at 500, a card
					// left of 30 and 15 dp equal to 45 px, back is 800 - 500 + 30 + 45 = 375, so
					// slideOffset is -375 and the view moves up 375 px.
					int back = (mainCords[1] - groupEnd + currentCard.getLeft() + ScreenScale.dpToPx(15, activity));
					slideOffset = -(back);
					
					// Only Y moves, from 0 to slideOffset. setFillAfter keeps the view there until
					// SlideOutRunnable resets it.
					TranslateAnimation anim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.ABSOLUTE, 0.0f, TranslateAnimation.ABSOLUTE, slideOffset);
					anim.setDuration(1000);
					anim.setInterpolator(new AccelerateInterpolator());
					anim.setFillAfter(true);
					anim.setAnimationListener(new SlideOutListener(this));
					mainView.startAnimation(anim);
					
					// add item to correct group
					addAnsweredItem(groupId, correctGroup);
					
					// disable all next clicks
					for(int i = 0; i < groupViews.size(); i++)
					{
						View groupInView = (View)groupViews.get(i);
						
						groupInView.setClickable(false);
						if(i != groupId)
						{
							((View)groupViews.get(i)).findViewById(R.id.groupsort_trainer_phone_blur).setVisibility(View.VISIBLE);
						}
					}
					
					// -- END animation of item removal --
					
					break;
				}
				else
				{
					int color;
					
					// On a wrong answer only the count and the red flash change, so the same word
					// stays on the card for another try.
					mistakeCounts.put(wordId, numErrors + 1);
					getSoundPool().load(activity, R.raw.cydelix_wrong, 1);
					
					// mark red background here
					color = getResources().getColor(R.color.cydelix_red75);
					int endColor = getResources().getColor(R.color.cydelix_beige);
					
					flashFeedback(view, color, endColor);
					
					break;
				}
				
			case 656565:
				// clicked item
				
				// get data about item
				Map item = (Map)view.getTag();
				// clicked is false while the item shows its learning text. So the first tap
				// switches to the localized text and grey, and the next tap switches back to the
				// learning text and beige.
				boolean isOriginal = (Boolean)item.get("clicked");
				
				// save reverse in tag
				item.put("clicked", !isOriginal);

				TrainerItem trainerItem = (TrainerItem)item.get("item");
				String text = isOriginal ? trainerItem.getLearningText() : trainerItem.getLocalizedLearningText();
				((StyledTextView)view.findViewById(R.id.groupsort_trainer_phone_text)).setSegmentText(text);
				
				int color = isOriginal ? getResources().getColor(R.color.cydelix_beige) : getResources().getColor(R.color.cydelix_grey);
				view.findViewById(R.id.groupsort_trainer_phone_main_bg).setBackgroundColor(color);
				((View) view.findViewById(R.id.groupsort_trainer_phone_zigzag_bottom)).getBackground().setColorFilter(color,  PorterDuff.Mode.MULTIPLY);

				ViewGroup parent = (ViewGroup)view.getParent();
				// Index 0 is the header, so the view just above is the header for the first item
				// and the previous item otherwise.
				int location = parent.indexOfChild(view);
				
				parent.getChildAt(location - 1).setBackgroundColor(color);	// color header
				
				// The last item also colors its own background.
				if(location == parent.getChildCount() - 1)
				{
					// color group background
					view.setBackgroundColor(color);
				}
				
				// toggle color and text style as well
				int textColor = isOriginal ? getResources().getColor(R.color.cydelix_fontDarkGrey) : Color.WHITE;
				int imageColor = isOriginal ? getResources().getColor(R.color.cydelix_grey50) : getResources().getColor(R.color.cydelix_beige75);
				((StyledTextView)view.findViewById(R.id.groupsort_trainer_phone_text)).setTextColor(textColor);
				((ImageView)view.findViewById(R.id.groupsort_trainer_phone_translation)).setColorFilter(imageColor);
				
				invalidate();
				requestLayout();
				
				break;
		}
	}
	
	/**
	 * Tints the view's background and bottom zigzag with the feedback color. ColorFlashRunnable
	 * sets endColor back after 2000 ms.
	 */
	private void flashFeedback(View view, int color, int endColor)
	{
		view.findViewById(R.id.groupsort_trainer_phone_main_bg).setBackgroundColor(color);
		
		View greenCard = view.findViewById(R.id.groupsort_trainer_phone_zigzag_bottom);
		Drawable greenZig = greenCard.getBackground();
		greenZig.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
		
		postDelayed(new ColorFlashRunnable(this, view, endColor), 2000);
		
		invalidate();
		requestLayout();
	}
	
	/**
	 * Appends a hidden card for an answered word to its group view, with a tag holding the item
	 * map that onClick toggles.
	 */
	private void addAnsweredItem(int groupNumber, Map mapItem)
	{
		ViewGroup viewGroup = (ViewGroup)groupViews.get(groupNumber);
		
		/**
		 * AND THIS
		 */
		inflate(activity, R.layout.groupsort_trainer_phone_item, viewGroup);
		View item = viewGroup.getChildAt(viewGroup.getChildCount() - 1);
		item.setId(656565);
		item.setOnClickListener(this);
		item.setTag(mapItem);
		item.setVisibility(View.GONE);
		
		// reset the background of the previous item, if there is one besides the header
		if(viewGroup.getChildCount() > 2)
		{
			View prevItem = viewGroup.getChildAt(viewGroup.getChildCount() - 2);
			prevItem.setBackgroundColor(getResources().getColor(R.color.cydelix_beige));
		}
		
		TrainerItem trainerItem = (TrainerItem)mapItem.get("item");
		StyledTextView itemHeader = (StyledTextView)item.findViewById(R.id.groupsort_trainer_phone_text);
		itemHeader.setSegmentText(trainerItem.getLearningText());
		
		ImageView translation = (ImageView)item.findViewById(R.id.groupsort_trainer_phone_translation);
		translation.setColorFilter(getResources().getColor(R.color.cydelix_grey50));
		translation.setVisibility(View.VISIBLE);
		
		final BitmapDrawable background1= (BitmapDrawable)getResources().getDrawable(R.drawable.zigzag_bottom_repeat).mutate();
		background1.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		background1.setColorFilter(getResources().getColor(R.color.cydelix_beige), PorterDuff.Mode.MULTIPLY);
		View mZigZagBottom = item.findViewById(R.id.groupsort_trainer_phone_zigzag_bottom);
		mZigZagBottom.setBackgroundDrawable(background1);
	}
	
	@Override
	protected final JSONObject getPurgeJson()
	{
		// Returns an empty JSON object while sortData is null.
		if(sortData == null)
		{
			return new JSONObject();
		}
		else
		{
			return sortData.getJson();
		}
	}
}
