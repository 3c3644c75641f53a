/*
 * Base page for trainer screens hosted by the activity. The constructor resets shared activity
 * state (scroll position, input view, sound playback and its completion listener), so each new
 * page starts from a reset state. Subclasses supply prepareLayout, which runs after every size
 * change through a posted BaseViewLayoutTask. They may build widgets in a content container that
 * lives in the activity's input view rather than in this view. Tracked delayed runnables and that
 * container are both removed when the view leaves the window. Results reach the activity through
 * savePurgeErrors, which uses the subclass's getPurgeJson.
 */
package com.cydelix.mobile.android.en.trainer;

import android.media.MediaPlayer;
import android.media.SoundPool;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.reporting.analytics.ErrorReporter;
import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.en.util.SoundPlayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public abstract class TrainerBaseView extends RelativeLayout {

	protected CydelixTrainerActivitySuper activity;
	private ViewGroup contentContainer;
	/**
	 * Delayed runnables posted on this page, removed when the page leaves the window.
	 */
	private final List<Runnable> delayed = new ArrayList<Runnable>();

	abstract protected void prepareLayout();

	public TrainerBaseView(CydelixTrainerActivitySuper single) {
		super(single);

		activity = single;

		setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		// Each page starts scrolled to the top with an empty input area, because these views
		// belong to the activity and outlive the pages.
		activity.getScrollView().fullScroll(View.FOCUS_UP);

		activity.getInputView().removeAllViews();

		activity.getTrainerHelper();
		com.cydelix.mobile.android.en.util.SoundPlayer.stop();
		// Drops the listener a previous page registered, so finishing audio no longer calls back
		// into that page.
		activity.getTrainerHelper().setCompletionListener((MediaPlayer.OnCompletionListener) null);
		activity.getTrainerHelper().setInterruptible(true);

		int padding = getResources().getDimensionPixelOffset(R.dimen.trainer_padding);
		setPadding(padding, 0, padding, 0);
	}

	protected final android.media.SoundPool getSoundPool() {
		return activity.getSoundPool();
	}

	protected final void clearContent() {
		activity.getInputView().removeAllViews();
		activity.showContinueButton();
	}

	protected final void advanceTrainer() {
		activity.hideContinueButton();
	}

	protected final void scheduleRefresh() {
		post(new BaseViewRefreshTask(this));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// Posted rather than called directly, so prepareLayout and requestLayout run after the
		// current layout pass finishes.
		post(new BaseViewLayoutTask(this));
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The container was added to the activity's input view, not to this view, so it has to be
		// removed here or it would remain after the page is gone.
		if (contentContainer != null) {
			activity.getInputView().removeView(contentContainer);
		}
		for (Runnable runnable : delayed) {
			removeCallbacks(runnable);
		}
		ErrorReporter.setValue("PreviousView", getClass().getSimpleName());
		new StringBuilder("detached from window: ").append(getClass().getSimpleName());
	}

	@Override
	public boolean postDelayed(Runnable action, long delayMillis) {
		// Only postDelayed is recorded. Plain post calls, such as scheduleRefresh and the layout
		// task, are not cancelled on detach.
		delayed.add(action);
		return super.postDelayed(action, delayMillis);
	}

	@Override
	protected void finalize() throws Throwable {
		new StringBuilder("i have been collected: ").append(this);
		super.finalize();
	}


	protected final String getPageTitle() {
		return activity.getPrompt();
	}

	protected final void setPageTitle(String title) {
		activity.setPrompt(title);
	}

	protected final ScrollView getScrollView() {
		return activity.getScrollView();
	}

	protected final com.cydelix.mobile.android.en.util.SoundPlayer getAudioController() {
		return activity.getTrainerHelper();
	}

	protected final ViewGroup getContentContainer() {
		// Created on the first call and added once to the activity's input view. Later calls
		// return the same instance.
		if (contentContainer == null) {
			contentContainer = new RelativeLayout(activity);
			contentContainer.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			activity.getInputView().addView(contentContainer);
		}

		return contentContainer;
	}

	protected JSONObject getPurgeJson() {
		return null;
	}

	protected final void savePurgeErrors() {
		new StringBuilder("savePurgeErrorJson: ").append(getPurgeJson().toString());
		activity.addResult(getPurgeJson());
	}

}
