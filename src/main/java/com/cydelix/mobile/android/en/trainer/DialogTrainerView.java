/*
 * A dialog trainer page that adds one conversation line at a time as a TrainerItemView, stacking
 * the lines in a vertical container inside the page's scroll view. Each line reports back through
 * onAdvance, which logs the result and posts DialogNextRunnable to show the next line. Each layout
 * posts DialogScrollRunnable, which scrolls the newest line into view while waiting is set. SPEAK
 * pages add a microphone toggle and may first show a speech hint whose dismissal starts the
 * dialog; after the last line they hide all lines and reveal them again one by one. The page ends
 * in finishDialog, which pads the bottom, clears the content and scrolls to the end.
 */
package com.cydelix.mobile.android.en.trainer;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.en.daomodel.Lesson;
import com.cydelix.mobile.android.en.daomodel.ReferenceMode;
import com.cydelix.mobile.android.en.daomodel.TrainerItem;
import com.cydelix.mobile.android.en.daomodel.TrainerItemToGroup;
import com.cydelix.mobile.android.en.daomodel.TrainerType;
import com.cydelix.mobile.android.en.daomodel.TutorialPageGroup;
import com.cydelix.mobile.android.en.fragment.OrientationHelper;
import com.cydelix.mobile.android.en.model.BubbleHints;
import com.cydelix.mobile.android.en.model.UserPreferences;
import com.cydelix.mobile.android.en.util.TrainerJson;
import com.cydelix.mobile.android.en.views.AdvanceListener;
import com.cydelix.mobile.android.en.views.InfoTextPopup;
import com.cydelix.mobile.android.en.views.TrainerItemView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public final class DialogTrainerView extends TrainerBaseView
implements View.OnClickListener, AdvanceListener {
	/**
	 * Holds one view per shown line, newest last; DialogScrollRunnable reads its last child.
	 */
	LinearLayout itemContainer;
	ScrollView scrollView;
	/**
	 * Set whenever a line is added or revealed and cleared by DialogScrollRunnable, so each new
	 * line causes one scroll even though every layout posts one.
	 */
	boolean waiting;
	private TrainerJson logger;
	/**
	 * Pairs of item and repeat flag; lesson items always get true, while JSON items take isRepeat.
	 */
	private Iterator itemPairs;
	private List<TrainerItemView> itemViews;
	/**
	 * Flips whenever the speaker role changes and is passed to each view, so consecutive lines by
	 * one speaker share a value.
	 */
	private boolean toggleFlag = false;
	private TrainerItem currentItem;
	/**
	 * Stays true once any line reports an incorrect result; only then are errors saved at the end
	 * of a non-SPEAK dialog.
	 */
	private boolean madeMistake = false;
	private TrainerType trainerType;
	private ReferenceMode trainerMode;
	/**
	 * Makes sure prepareLayout starts the dialog at most once.
	 */
	private boolean pendingStart = true;
	private Iterator pendingViews;
	/**
	 * Speaker role of the previous line, starting empty.
	 */
	private String lastSentence = "";
	/**
	 * Set once a SPEAK dialog has shown all its lines; onAdvance then continues the replay instead
	 * of logging.
	 */
	private boolean speakDone = false;
	
	/**
	 * Takes the lesson's first entry as a page group; an empty localized name falls back to the
	 * default dialog title.
	 */
	public DialogTrainerView(CydelixTrainerActivitySuper trainerActivity, Lesson lesson) {
		super(trainerActivity);
		itemViews = new ArrayList<TrainerItemView>();
		
		String title = lesson.getLocalizedName();
		if (title == null || title.length()==0) {
			title = getResources().getString(R.string.trainer_page_title_default_dialog);
		}
		setPageTitle(title);
		List<Pair<TrainerItem, Boolean>> itemList = new ArrayList<Pair<TrainerItem, Boolean>>();
		for (TrainerItemToGroup itemToGroup : (List<TrainerItemToGroup>) ((TutorialPageGroup) lesson.getItems().get(0)).getPages()) {
			itemList.add(new Pair<TrainerItem, Boolean>(itemToGroup.getTrainerItem(), true));
		}
		itemPairs = itemList.iterator();
		trainerType = lesson.getMode();
		trainerMode = lesson.getKind();
		buildLayout();
	}
	
	public DialogTrainerView(CydelixTrainerActivitySuper trainerActivity, JSONObject jsobj) {
		super(trainerActivity);
		itemViews = new ArrayList<TrainerItemView>();
		
		TrainerJson trainerJson = new TrainerJson(jsobj);
		String title = trainerJson.getTitle();
		if (title == null || title.length()==0) {
			title = getResources().getString(R.string.trainer_page_title_default_dialog);
		}
		setPageTitle(title);
		List<Pair<TrainerItem, Boolean>> itemList = new ArrayList<Pair<TrainerItem, Boolean>>();
		for (int i = 0; i < trainerJson.getItems().length(); i++) {
			itemList.add(new Pair<TrainerItem, Boolean>(
					trainerJson.getItem(i), trainerJson.isRepeat(i)));
		}
		itemPairs = itemList.iterator();
		trainerType = TrainerType.valueOf(trainerJson.getInteractionMode());
		trainerMode = ReferenceMode.valueOf(trainerJson.getTranslationMode());
		buildLayout();
	}
	
	/**
	 * Must run after trainerType and trainerMode are set, because the mic bar depends on the type
	 * and the logger records both modes. The mic shows the enabled icon when the preference is on.
	 */
	private void buildLayout() {
		itemContainer = new LinearLayout(activity);
		itemContainer.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
		itemContainer.setOrientation(LinearLayout.VERTICAL);
		this.addView(itemContainer);
		scrollView = getScrollView();
		if (trainerType==TrainerType.SPEAK) {
			inflate(activity, R.layout.dialog_speak_bottom_bar, getContentContainer());
			ImageView mic = (ImageView) getContentContainer().findViewById(R.id.dialog_speak_trainer_mic);
			mic.setOnClickListener(this);
			if (UserPreferences.getInstance().isMicEnabled()) {
				mic.setImageResource(R.drawable.icon_micro);
			}
		}
		logger=new TrainerJson("dialog", getPageTitle(), trainerType.toString(), trainerMode.toString());
	}
	
	@Override
	protected final void prepareLayout() {
		if (trainerType==TrainerType.SPEAK && BubbleHints.shouldShowDialogSpeakMic(activity)) {
			pendingStart = false;
			InfoTextPopup popup = (InfoTextPopup) activity.findViewById(R.id.trainer_overlay);
			popup.setDismissListener(new DialogSpeakCallback(this));
			postDelayed(new SpeechHintRunnable(this, popup), 300);
		} else if (pendingStart) {
			pendingStart = false;
			showNextItem();
		}
	}
	
	@Override
	protected final void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        postDelayed(new DialogScrollRunnable(this), 20);
    }
    
    final void showNextItem() {
        if (!itemPairs.hasNext()) {
        	if (trainerType==TrainerType.SPEAK) {
        		// all lines shown once: hide them and reveal them again one by one
        		speakDone = true;
        		for (TrainerItemView view : itemViews) {
        			view.setItemVisibility(View.GONE);
        		}
        		pendingViews = itemViews.iterator();
        		revealNext();
        	} else {
	        	new StringBuilder("madeMistake: ").append(madeMistake);
	    		if (madeMistake)
	    			savePurgeErrors();
        		finishDialog();
        	}
        } else {
            @SuppressWarnings("unchecked")
            Pair<TrainerItem, Boolean> item = (Pair<TrainerItem, Boolean>)itemPairs.next();
            currentItem = item.first;
            waiting = true;
            String sp = currentItem.getSpeakerRole();
            if (sp == null)
                sp = "";
            // Example: speaker roles A, A, B, null give toggle values true, true, false, true,
            // because the empty starting role differs from A and null becomes the empty string.
            if (lastSentence.compareTo(sp) != 0)
                toggleFlag = !toggleFlag;
            lastSentence = sp;
            // This view is the listener, so the new line reports its outcome through onAdvance;
            // the repeat flag comes from the pair.
            TrainerItemView trainerItemView = new TrainerItemView 
            (	
            	activity, 
            	getContentContainer(),
            	currentItem, 
            	trainerMode, 
            	trainerType, 
            	toggleFlag, 
            	this,
            	item.second
            );
            itemContainer.addView(trainerItemView.getView());
            itemViews.add(trainerItemView);
        }
    }

	/**
	 * Replay loop for SPEAK pages: each call makes the next hidden line visible and calls
	 * proceed(true), and that line's later onAdvance call brings the loop back here until every
	 * line is shown, after which finishDialog runs.
	 */
	private void revealNext() {
		if (pendingViews.hasNext()) {
			TrainerItemView view = (TrainerItemView) pendingViews.next();
			waiting = true;
			view.setItemVisibility(View.VISIBLE);
			view.proceed(true);
		} else {
			finishDialog();
		}
	}

	/**
	 * The bottom padding is 150 dp on tablet layouts and 100 dp otherwise, converted to pixels;
	 * the scroll to the end is posted 20 ms after the padding change.
	 */
	private void finishDialog() {
		int bottomPad = 
			ScreenScale.dpToPx(OrientationHelper.isTabletLayout((Context) activity)?150.0F:100.0F, activity);
		itemContainer.setPadding(0, 0, 0, bottomPad);
		clearContent();
		postDelayed(new DialogScrollToEnd(this), 20);
	}

	@Override
	public final void onAdvance(boolean correct) {
		new StringBuilder("itemDone correct: ").append(correct);
		if (speakDone) {
			revealNext();
		} else {
			madeMistake = madeMistake || !correct;
			logger.addItem(currentItem, !correct, 0);
			postDelayed(new DialogNextRunnable(this), 100);
		}
	}

	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
		case R.id.dialog_speak_trainer_mic:
			boolean voiceChat = UserPreferences.getInstance().isMicEnabled();
			UserPreferences.getInstance().setMicEnabled(!voiceChat);
			((ImageView) getContentContainer().findViewById(R.id.dialog_speak_trainer_mic))
				.setImageResource(voiceChat?R.drawable.icon_micro_off:R.drawable.icon_micro);
			if (voiceChat && itemViews.size() > 0) {
				itemViews.get(itemViews.size()-1).restartRecording();
			}
			break;
		}
	}

	@Override
	protected final JSONObject getPurgeJson() {
		return logger==null?new JSONObject():logger.getJson();
	}
}
