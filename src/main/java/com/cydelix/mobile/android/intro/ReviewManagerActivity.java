/*
 * Drives the review dashboard: it counts the due trainer items, animates the due-count label
 * toward that number, and allows a review session to start only when the count is above zero. Sync
 * state arrives through the SyncListener callbacks and the SyncTask singleton. These spin the
 * review icons, disable the start and download buttons and grey the refresh menu item until a
 * finish or cancel callback re-enables them. Media download progress arrives through the
 * ReviewListener callbacks, which resize a progress strip under the download button. On phone
 * layouts the word list slides horizontally under touch and taps, and each slide also runs a
 * matching fade and scale of the header icon, coordinated through the shared scrollOffset,
 * panelWidth and panelExpanded fields. The inner PlaybackController sends play and pause intents
 * to VocabularyPlayerService with itself as the result receiver, and shows whichever item the
 * service reports.
 */
package com.cydelix.mobile.android.intro;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.app.Fragment;
import android.support.v4.view.MotionEventCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.en.daomodel.TrainerItem;
import com.cydelix.mobile.android.en.database.UserDataStore;
import com.cydelix.mobile.android.en.fragment.FragmentListener;
import com.cydelix.mobile.android.en.fragment.FragmentNavigator;
import com.cydelix.mobile.android.en.fragment.OrientationHelper;
import com.cydelix.mobile.android.en.model.AccountService;
import com.cydelix.mobile.android.en.model.ReviewListener;
import com.cydelix.mobile.android.en.model.ReviewSpotting;
import com.cydelix.mobile.android.en.model.SyncListener;
import com.cydelix.mobile.android.en.model.SyncManager;
import com.cydelix.mobile.android.en.model.SyncTask;
import com.cydelix.mobile.android.en.tracker.EventTracker;
import com.cydelix.mobile.android.en.tracker.IntValue;
import com.cydelix.mobile.android.en.trainer.ScreenScale;
import com.cydelix.mobile.android.en.util.AsyncTaskExecutor;
import com.cydelix.mobile.android.en.util.MyImageView;
import com.cydelix.mobile.android.en.util.TaskExecutors;
import com.cydelix.mobile.android.en.util.VocabularyPlayerService;
import com.cydelix.mobile.android.en.views.StyledTextView;
import com.reporting.analytics.ErrorReporter;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The Refresher view from which the user can start a review session. It
 * contains the start and sync controls and shows the due items.
 */
public class ReviewManagerActivity extends Fragment implements View.OnClickListener, View.OnTouchListener,
        Animation.AnimationListener, FragmentListener, SyncListener, ReviewListener {
    /**
     * Assigned in onCreateOptionsMenu; resetRefreshIcon and updateRefreshState read it, so they
     * depend on the menu having been created first.
     */
    private MenuItem refreshMenuItem;
    /**
     * Kept so that a new upward count animation can cancel one still running; otherwise two
     * animators would write the same label at once.
     */
    private ValueAnimator countAnimator;
    /**
     * Set when the email validation screen (request 3) returns; onResume then pops this fragment
     * off the back stack and clears the flag. A cancelled request 2 also clears it.
     */
    private boolean needsReload = false;
    /**
     * Makes startIconSpin start the spin only once per sync. The finish and cancel callbacks clear
     * it, and the next animation repeat then stops the spin.
     */
    private boolean syncInProgress = false;
    /**
     * True when the word list has slid to offset 0 and the header is in its compact form; false
     * when the list sits panelWidth pixels to the right and the large icon shows.
     */
    private boolean panelExpanded = false;
    /**
     * Exactly one of the two helpers is visible: the top one while expanded, the bottom one while
     * collapsed. Both take taps (toggle) and drags (slide). They are assigned only on phone
     * layouts.
     */
    private View topToggleHelper;
    private View bottomToggleHelper;
    /**
     * Set once a move exceeds 2 px, so the click that Android delivers after the drag only clears
     * the flag instead of toggling the panel.
     */
    boolean wasDragged = false;
    /**
     * Pointer whose X coordinate drives the drag; reset to INVALID_POINTER_ID on up and on cancel.
     */
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;
    /**
     * X of the last handled event, so each move measures only the distance since the previous
     * event, not since the finger went down.
     */
    private float touchStartX;
    /**
     * Horizontal offset of the list container in pixels; every slide starts from it, and the icon
     * ratio is scrollOffset divided by panelWidth.
     */
    int scrollOffset;
    /**
     * 310 dp in pixels, assigned only when the panel collapses. It is zero before that, which is
     * why animatePanel checks it before dividing.
     */
    private int panelWidth;
    /**
     * Assigned only on phone layouts, like vocabularyListContainer. The methods that use them run
     * only from phone-only paths.
     */
    private View smallReviewManagerView;
    ListView vocabularyList;
    private View vocabularyListContainer;
    /**
     * Starts as an empty list; PlaybackController gives it to the player service as the playlist
     * and looks up tapped items in it.
     */
    List vocabularyItems = Collections.emptyList();
    /**
     * Number of non-null due items, recounted by updateCountLabels. It enables the start button
     * and feeds the tracking properties.
     */
    private int dueItemCount;
	int retryCount;

    /**
     * Seeds the due label with "0" so that the first updateCountLabels can parse it and count up
     * from zero. An unverified account is sent to email validation only while a load is pending. A
     * verified one gets its views refreshed, a background load started and the panel snapped to
     * its collapsed layout.
     */
    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        new StringBuilder("onActivityCreated: ").append(CydelixScrollingHomeScreenActivity.isRefreshPending());
        ((TextView) getActivity().findViewById(R.id.dueItemsLabel)).setText("0");
        ((TextView) getActivity().findViewById(R.id.allItemsLabel)).setText(getResources().getString(
                R.string.review_manager_text_x_from_x_items).replaceAll("%d", "")
                + " " + UserDataStore.getInstance().countScoredItems());

        final View startReviewLabel = getActivity().findViewById(R.id.startReviewButton);
        // On a fresh instance dueItemCount is still 0 here, so the button starts disabled;
        // refreshViews evaluates it again after counting.
        startReviewLabel.setEnabled(dueItemCount > 0);

        startReviewLabel.setOnClickListener(this);
        getView().findViewById(R.id.downloadItemsButton).setOnClickListener(this);

        if (!AccountService.isVerified()) {
            if (CydelixScrollingHomeScreenActivity.isLoadPending()) {
                startActivityForResult(new Intent(getActivity(), EmailValidationActivity.class), 3);
            }
        } else {
            refreshViews();
            startSyncTask();
            // A duration of 0 applies the collapsed layout at once; this also gives panelWidth its
            // value before any drag happens.
            animatePanel(0);
        }


        // Both pending flags are cleared on either branch, so a later recreation does not open
        // validation or refresh a second time.
        CydelixScrollingHomeScreenActivity.resetRefreshPending(false);
        CydelixScrollingHomeScreenActivity.resetLoadPending(false);

        // Logged here only when no sync is running; otherwise onSyncFinished logs the same event
        // once the sync completes.
        if (SyncTask.getInstance().getStatus() != AsyncTask.Status.RUNNING) {
            EventTracker.trackWithProperties("mobile:vocabulary_review:started:sync_complete", buildTrackingParams());
        }
    }

    /**
     * The session count is capped at 10: with 25 due items the map holds 25 overall and 10 for the
     * session, and with 4 due it holds 4 for both.
     */
    private HashMap buildTrackingParams() {
        HashMap map = new HashMap();

        final int total = UserDataStore.getInstance().countScoredItems();
        map.put("overall_items_total", new IntValue(total));
        map.put("overall_items_due", new IntValue(dueItemCount));
        map.put("session_items_due", new IntValue(Math.min(10, dueItemCount)));
        return map;
    }

    /**
     * Gives the three cloud views endless back-and-forth horizontal drifts with different
     * distances and durations (10 dp over 4 s, -20 dp over 5 s, 20 dp over 4.4 s), so they never
     * move in step. The panel touch helpers are wired only on phone layouts, and the options menu
     * is requested so that onCreateOptionsMenu runs.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.review_manager_content, container, false);

        View cloudView0 = view.findViewById(R.id.cloudView0);
        Animation cloudAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, ScreenScale.dpToPx(10.0f, getActivity()), Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
        cloudAnimation.setDuration(4000);
        cloudAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        cloudAnimation.setRepeatCount(Animation.INFINITE);
        cloudAnimation.setRepeatMode(Animation.REVERSE);
        cloudView0.setAnimation(cloudAnimation);

        View cloudView1 = view.findViewById(R.id.cloudView1);
        Animation translate1 = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -ScreenScale.dpToPx(20.0f, getActivity()), Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
        translate1.setDuration(5000);
        translate1.setInterpolator(new AccelerateDecelerateInterpolator());
        translate1.setRepeatCount(Animation.INFINITE);
        translate1.setRepeatMode(Animation.REVERSE);
        cloudView1.setAnimation(translate1);

        View cloudView2 = view.findViewById(R.id.cloudView2);
        Animation translate2 = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, ScreenScale.dpToPx(20.0f, getActivity()), Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
        translate2.setDuration(4400);
        translate2.setInterpolator(new AccelerateDecelerateInterpolator());
        translate2.setRepeatCount(Animation.INFINITE);
        translate2.setRepeatMode(Animation.REVERSE);
        cloudView2.setAnimation(translate2);

        final View mButton = view.findViewById(R.id.downloadItemsButton);
        mButton.setTag(true);
        mButton.setOnClickListener(this);

        vocabularyList = (ListView) view.findViewById(R.id.vocabularyListView);
        // On tablet layouts the helpers, the list container and the small view stay null, and the
        // panel logic in animatePanel is skipped.
        if (!OrientationHelper.isTabletLayout(getActivity())) {
            topToggleHelper = view.findViewById(R.id.toggleClickHelperTop);
            topToggleHelper.setOnClickListener(this);
            topToggleHelper.setOnTouchListener(this);

            bottomToggleHelper = view.findViewById(R.id.toggleClickHelperBottom);
            bottomToggleHelper.setOnClickListener(this);
            bottomToggleHelper.setOnTouchListener(this);

            vocabularyListContainer = view.findViewById(R.id.vocabularyListViewContainer);
            smallReviewManagerView = view.findViewById(R.id.smallReviewManagerView);
        }

		// Must run after vocabularyList is assigned, because the constructor registers the item
		// click listener on it.
		new PlaybackController(view);

        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Removes this fragment from the two singletons it registers with in showDownloadProgress and
     * updateRefreshState, so they stop calling back into a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        ReviewSpotting.getInstance().removeReceiver(this);
        SyncTask.getInstance().removeListener(this);
        super.onDestroy();
    }

    /**
     * Every result deselects the start button. A cancelled request 2 clears any pending reload,
     * any other request 2 result refreshes the counts, and request 3 (email validation) schedules
     * the pop in onResume.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        new StringBuilder("onActivityResult - request: ").append(requestCode).append("   result: ").append(resultCode);
        getActivity().findViewById(R.id.startReviewButton).setSelected(false);
        if (requestCode == 2 && resultCode == Activity.RESULT_CANCELED) {
            needsReload = false;
        } else if (requestCode == 2) {
            refreshViews();
        } else if (requestCode == 3) {
            needsReload = true;
        }
    }

    /**
     * Check if a download is running and show its progress if it is
     */
    public final void showDownloadProgress() {
        // Does nothing unless a download is already running; in that case it switches the label to
        // cancel, shows the progress strip and subscribes to the progress callbacks.
        if (ReviewSpotting.getInstance().isBusy()) {
            try {
                ((TextView) getView().findViewById(R.id.review_manager_download_all_text))
                        .setText(R.string.review_manager_button_cancel_download);

                final View view = getView().findViewById(R.id.progressContainer);
                view.setVisibility(View.VISIBLE);
                ReviewSpotting.getInstance().addReceiver(this);
            } catch (Exception ex) {
                ErrorReporter.report(ex);
            }
        }
    }

    /**
     * Re-enable the refresh menu item and reset its icon
     */
    private void resetRefreshIcon() {
        refreshMenuItem.setEnabled(true);
        Drawable drawable = getResources().getDrawable(R.drawable.icon_refresh);
        drawable.setColorFilter(null);
        refreshMenuItem.setIcon(drawable);
    }

    /**
     * While SyncTask runs, this subscribes for its completion, spins the icons, disables both
     * buttons and greys the refresh item. Otherwise it only restores the refresh item. Any
     * exception, for example from a view or the menu item not being available yet, is reported
     * instead of thrown.
     */
    public final void updateRefreshState() {
        try {
            final SyncTask sync = SyncTask.getInstance();

            if (sync.getStatus() == AsyncTask.Status.RUNNING) {
                // get notification for completion
                sync.addListener(this);
                startIconSpin();

                // disable buttons
                getView().findViewById(R.id.startReviewButton).setEnabled(false);
                getView().findViewById(R.id.downloadItemsButton).setEnabled(false);

                refreshMenuItem.setEnabled(false);
                Drawable refreshIcon = getResources().getDrawable(R.drawable.icon_refresh);
                refreshIcon.setColorFilter(getResources().getColor(R.color.cydelix_grey50), PorterDuff.Mode.SRC_ATOP);
                refreshMenuItem.setIcon(refreshIcon);
            } else {
                int errorCode = SyncManager.getInstance().getResultCode();

                if (errorCode != 0) {
                    resetRefreshIcon();
                } else {
                    resetRefreshIcon();
                }
            }
        } catch (Exception ex) {
            ErrorReporter.report(ex);
        }
    }

    /**
     * Does nothing when the fragment is detached. It recounts, enables the buttons by count, shows
     * any running download, and attaches a layout listener to the download button.
     */
    private void refreshViews() {
        if (isAdded()) {
            updateCountLabels();

            getView().findViewById(R.id.startReviewButton).setEnabled(dueItemCount > 0);
            getView().findViewById(R.id.downloadItemsButton).setEnabled(UserDataStore.getInstance().countScoredItems() > 0);

            // wait for the icon container to be laid out before updating the refresh state
            final View iconView = getView().findViewById(R.id.iconContainer);
            // A width of 0 means the container has not been laid out yet, so the refresh state is
            // applied by ReviewLayoutListener after layout.
            if (iconView.getWidth() > 0) {
                updateRefreshState();
            } else {
                iconView.getViewTreeObserver().addOnGlobalLayoutListener(new ReviewLayoutListener(this, iconView));
            }

            showDownloadProgress();

            final View mView = getView().findViewById(R.id.downloadItemsButton);
            mView.getViewTreeObserver().addOnGlobalLayoutListener(new DownloadButtonLayoutListener(this, mView));
        }
    }

    /**
     * Update the due and total item count labels
     */
    private void updateCountLabels() {
        final List items = UserDataStore.getInstance().getDueTrainerItems(-1);

        dueItemCount = 0;
        if (items != null) {
            for (TrainerItem item : (List<TrainerItem>) items) {
                if (item != null) {
                    ++dueItemCount;
                }
            }
        }

        final TextView label = (TextView) getActivity().findViewById(R.id.dueItemsLabel);
        final int from = Integer.parseInt(label.getText().toString());

        new StringBuilder("from=").append(from).append(",numberOfReviewableItems=").append(dueItemCount);

        if (from < dueItemCount) {
            // ValueAnimator exists only from API 11, so older devices set the new count directly.
            if (Build.VERSION.SDK_INT >= 11) {
                if (countAnimator != null) {
                    countAnimator.cancel();
                }
                countAnimator = ValueAnimator.ofInt(from, dueItemCount);
                countAnimator.setDuration(4000L);
                countAnimator.addUpdateListener(new ReviewCountAnimListener(this, label));
                countAnimator.start();
            } else {
                label.setText(dueItemCount + "");
            }

        } else if (from > dueItemCount) {
            label.setText(dueItemCount + "");
        }

        if (!OrientationHelper.isTabletLayout(getActivity())) {
            final TextView smallLabel = (TextView) getActivity().findViewById(R.id.smallNumItemsLabel);
            // The "%i" placeholder in the template is replaced with the due count.
            final String mString = getResources().getString(R.string.review_manager_items_ready).replace("%i", dueItemCount + "");
            smallLabel.setText(mString);
        }

        // update the all items label
        final int numberOfItems = UserDataStore.getInstance().countScoredItems();
        final String mText = getResources().getString(R.string.review_mamanger_item_text).replace("%i", numberOfItems + "");
        final TextView allLabel = (TextView) getActivity().findViewById(R.id.allItemsLabel);
        allLabel.setText(mText);
    }

    /**
     * Start loading the vocabulary words in the background
     */
    private void startSyncTask() {
        // Schedules a ReviewWordsLoadTask for this fragment on the background executor; it is
        // called after a verified start and after each finished sync.
        AsyncTaskExecutor.executeOn(new ReviewWordsLoadTask(this), TaskExecutors.BACKGROUND);
    }

    /**
     * Starting with nothing due shows an info dialog; otherwise the review type chooser opens as
     * the right-hand fragment. The download button needs a connection, and toggleSpotting reports
     * whether a download started, which chooses the label and strip visibility. A toggle-helper
     * click right after a drag only resets wasDragged.
     */
    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.startReviewButton:
                if (dueItemCount == 0) {
                    new AlertDialog.Builder(getActivity()).setTitle(R.string.info_message_refresher_empty_title)
                            .setMessage(R.string.info_message_refresher_empty_text)
                            .setPositiveButton(R.string.info_message_button_title_dismiss, null)
                            .create().show();
                } else {
                    FragmentNavigator.showRightFragment(getFragmentManager(), ReviewTypeSelectionFragment.class);
                    EventTracker.trackWithProperties("mobile:vocabulary_review:started:initial", buildTrackingParams());
                }
                break;

            case R.id.downloadItemsButton:
                if (!AppUtils.hasInternetConnection()) {
                    Toast.makeText(getActivity(), getText(R.string.info_message_error_missing_internet_connection_text), Toast.LENGTH_LONG).show();
                } else {
                    final boolean started = ReviewSpotting.getInstance().toggleSpotting(this);
                    final int mTextId = started ? R.string.review_manager_button_cancel_download : R.string.android_review_manager_button_make_all_media_available_offline;
                    ((TextView) getView().findViewById(R.id.review_manager_download_all_text)).setText(mTextId);
                    getView().findViewById(R.id.progressContainer).setVisibility(started ? View.VISIBLE : View.GONE);
                }
                break;
            case R.id.toggleClickHelperTop:
            case R.id.toggleClickHelperBottom:
                if (wasDragged) {
                    wasDragged = false;
                } else {
                    togglePanel();
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needsReload) {
            FragmentNavigator.popFragment(getFragmentManager());
            needsReload = false;
        }

        AppUtils.setCurrentView("ReviewManagerActivity");
    }

    /**
     * Called through FragmentListener when this fragment becomes current; it resets the title and
     * reloads the counts and button states.
     */
    @Override
    public final void notifyChanged() {
        getActivity().setTitle(R.string.navigation_title_refresher);
        refreshViews();
    }

    /**
     * Start the icon spinning process.
     */
    private void startIconSpin() {
        if (!syncInProgress) {
            syncInProgress = true;
            updateCountLabels();
            if (syncInProgress) {
                spinView(getView().findViewById(R.id.iconImage));
                spinView(getView().findViewById(R.id.smallReviewIcon));
            }
        }
    }

    /**
     * Registers this fragment on each child of the review_spin set, so every repeat reaches
     * onAnimationRepeat. A null view is skipped because only some layouts have both icons.
     */
    private void spinView(View iconView) {
        if (iconView != null) {
            AnimationSet animation = (AnimationSet) AnimationUtils.loadAnimation(getActivity(), R.anim.review_spin);
            for (Animation animations : animation.getAnimations()) {
                animations.setAnimationListener(this);
            }
            iconView.startAnimation(animation);
        }
    }

    @Override
    public void onAnimationStart(final Animation animation) {
    }

    @Override
    public void onAnimationEnd(final Animation animation) {
    }

    /**
     * Each spin repeat recounts the due items, so the label follows the data during a sync. Once
     * syncInProgress is cleared, the next repeat stops both spins, which means the spin ends at a
     * repeat boundary rather than at once.
     */
    @Override
    public void onAnimationRepeat(final Animation animation) {
        updateCountLabels();

        if (!syncInProgress) {
            View vw = getView().findViewById(R.id.iconImage);
            if (vw != null) {
                vw.clearAnimation();
            }
            vw = getView().findViewById(R.id.smallReviewIcon);
            if (vw != null) {
                vw.clearAnimation();
            }
        }
    }

    /**
     * Sets the current download progress
     *
     * @param progress A value from 0.0 to 1.0
     */
    private void setProgressWidth(final float progress) {
        final int mFullWidth = getView().findViewById(R.id.downloadItemsButton).getWidth();
        int mInternalWidth = (int) (mFullWidth * progress);
        if (mInternalWidth <= 0) {
            mInternalWidth = 1;
        }

        final View progressView = getView().findViewById(R.id.progressContainer);
        progressView.setVisibility(View.VISIBLE);
        final View progressTextView = getView().findViewById(R.id.progressText);
        final RelativeLayout.LayoutParams progressLayout = (RelativeLayout.LayoutParams) progressView.getLayoutParams();
        progressLayout.width = mInternalWidth;
        progressView.setLayoutParams(progressLayout);
        final FrameLayout.LayoutParams mSubTextLayout = (FrameLayout.LayoutParams) progressTextView.getLayoutParams();
        mSubTextLayout.width = mFullWidth;
        progressTextView.setLayoutParams(mSubTextLayout);

        progressView.requestLayout();
        progressTextView.requestLayout();
    }

    /*
     * SYNCLISTENER METHODS
     */

    @Override
    public final void onSyncFinished() {
        try {
            updateCountLabels();
            getView().findViewById(R.id.startReviewButton).setEnabled(dueItemCount > 0);
            final View mView = getView().findViewById(R.id.downloadItemsButton);
            mView.setTag(true);
            mView.setEnabled(UserDataStore.getInstance().countScoredItems() > 0);
            syncInProgress = false;

            startSyncTask();
            resetRefreshIcon();

            EventTracker.trackWithProperties("mobile:vocabulary_review:started:sync_complete", buildTrackingParams());
        } catch (Exception ex) {
            ErrorReporter.report(ex);
        }
    }

    @Override
    public final void onSyncCancelled() {
        try {
            updateCountLabels();
            getView().findViewById(R.id.startReviewButton).setEnabled(dueItemCount > 0);
            final View mView = getView().findViewById(R.id.downloadItemsButton);
            mView.setTag(true);
            mView.setEnabled(UserDataStore.getInstance().countScoredItems() > 0);
            syncInProgress = false;

            resetRefreshIcon();
        } catch (Exception ex) {
            ErrorReporter.report(ex);
        }
    }

    @Override
    public final void onSyncStart() {
        startIconSpin();
        getView().findViewById(R.id.startReviewButton).setEnabled(false);
        getView().findViewById(R.id.downloadItemsButton).setEnabled(false);
    }

    /*
     * DOWNLOADLISTENER METHODS
     */

    @Override
    public final void onMissingCount(final int missingToLoad) {
        if (missingToLoad == 0) {
            Toast.makeText(getActivity(), R.string.review_manager_toast_info_popover, Toast.LENGTH_LONG).show();
            ((TextView) getView().findViewById(R.id.review_manager_download_all_text))
            .setText(R.string.android_review_manager_button_make_all_media_available_offline);
        }


        setProgressWidth(0.0f);
        getView().findViewById(R.id.progressContainer).setVisibility(View.GONE);
    }

    @Override
    public final void onProgress(final int percent) {
        setProgressWidth((float) percent / 100.0f);
    }

    @Override
    public final void onComplete() {
        ((TextView) getView().findViewById(R.id.review_manager_download_all_text))
        .setText(R.string.android_review_manager_button_make_all_media_available_offline);
        setProgressWidth(0.0f);
        getView().findViewById(R.id.progressContainer).setVisibility(View.GONE);
        Toast.makeText(getActivity(), R.string.review_manager_toast_info_popover, Toast.LENGTH_LONG).show();
    }

    @Override
    public final void onCancelled() {
        ((TextView) getView().findViewById(R.id.review_manager_download_all_text))
        .setText(R.string.android_review_manager_button_make_all_media_available_offline);
        setProgressWidth(0.0f);
        getView().findViewById(R.id.progressContainer).setVisibility(View.GONE);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        final int action = MotionEventCompat.getActionMasked(event);

        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE:
                // Find the index of the active pointer and fetch its position
                final int pointerIndex = MotionEventCompat.findPointerIndex(event, activePointerId);

                final float x = MotionEventCompat.getX(event, pointerIndex);

                final float delta = x - touchStartX;

                // With scrollOffset 200, panelWidth 620 and a 30 px move, the list goes to 230 at
                // once and the icon ratio moves from about 0.32 to about 0.37.
                final float fromAnimRatio = (float) scrollOffset / (float) panelWidth;
                final float toAnimRatio = (scrollOffset + delta) / (float) panelWidth;

                slideListTo((int) (scrollOffset + delta), 0);

                animateFadeAndScale(fromAnimRatio, toAnimRatio, 0);

                touchStartX = x;

                // Movements of 2 px or less count as jitter, so a tap with slight motion still
                // toggles the panel.
                if (Math.abs(delta) > 2.0f) {
                    wasDragged = true;
                }

                break;
            case MotionEvent.ACTION_DOWN: {
                // On a down event the action index identifies the pointer that went down, and its
                // X starts the drag.
                final int pointerId = MotionEventCompat.getActionIndex(event);
                final float mTouchX = MotionEventCompat.getX(event, pointerId);
                touchStartX = mTouchX;
                activePointerId = MotionEventCompat.getPointerId(event, 0);

                break;
            }

            // When the tracked pointer lifts while another remains, tracking passes to the other
            // one (index 1 if index 0 lifted, otherwise index 0) so the drag continues without a
            // jump.
            case MotionEvent.ACTION_POINTER_UP: {
                final int pointerIndex2 = MotionEventCompat.getActionIndex(event);
                final int pointerId = MotionEventCompat.getPointerId(event, pointerIndex2);

                if (pointerId == activePointerId) {
                    // This was our active pointer going up. Choose a new
                    // active pointer and adjust accordingly.
                    final int newPointerIndex = pointerIndex2 == 0 ? 1 : 0;
                    touchStartX = MotionEventCompat.getX(event, newPointerIndex);
                    activePointerId = MotionEventCompat.getPointerId(event, newPointerIndex);
                }
                break;
            }
            // Snaps to whichever state is closer. With panelWidth 620, an offset of 250 (below
            // 310) ends expanded at 0, and an offset of 400 ends collapsed at 620. If the panel is
            // already in that state, it is only animated back into place over 300 ms.
            case MotionEvent.ACTION_UP:
                activePointerId = MotionEvent.INVALID_POINTER_ID;

                if (scrollOffset < panelWidth / 2) {
                    if (!panelExpanded) {
                        togglePanel();
                    } else {
                        animatePanel(300);
                    }
                } else {
                    if (panelExpanded) {
                        togglePanel();
                    } else {
                        animatePanel(300);
                    }
                }

                getView().postDelayed(new ReviewRefreshRunnable(this), 200l);
                break;

            case MotionEvent.ACTION_CANCEL:
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                // A cancelled gesture does not snap; it only clears the pointer and posts
                // ReviewReloadRunnable after 200 ms.
                getView().postDelayed(new ReviewReloadRunnable(this), 200l);
                break;
        }

        return false;
    }

    /**
     * Flips the state first, because animatePanel reads panelExpanded to pick the target.
     */
    private void togglePanel() {
        panelExpanded = !panelExpanded;

        animatePanel(300);
    }

    /**
     * On phone layouts the list accepts taps only while expanded. Expanding slides the list to 0
     * and the icon ratio to 0. Collapsing first sets panelWidth to 310 dp, then slides to that
     * width with the ratio going to 1. If panelWidth is still 0 when expanding, the ratio starts
     * from 1.
     */
    private void animatePanel(final int duration) {
        float fromRatio, toRatio;

        float currentRatio = 1.0f;

        if (!OrientationHelper.isTabletLayout(getActivity())) {
	        vocabularyList.setEnabled(panelExpanded);
	        vocabularyList.setClickable(panelExpanded);

	        if (panelExpanded) {
		        topToggleHelper.setVisibility(View.VISIBLE);
		        bottomToggleHelper.setVisibility(View.GONE);

		        if (panelWidth > 0) {
			        currentRatio = (float) scrollOffset / (float) panelWidth;
		        }

		        slideListTo(0, duration);

		        fromRatio = currentRatio;
		        toRatio = 0.0f;

		        animateFadeAndScale(fromRatio, toRatio, duration);
	        } else {
		        topToggleHelper.setVisibility(View.GONE);
		        bottomToggleHelper.setVisibility(View.VISIBLE);

		        panelWidth = ScreenScale.dpToPx(310.0f, getActivity());
		        currentRatio = (float) scrollOffset / (float) panelWidth;

		        slideListTo(panelWidth, duration);

		        fromRatio = currentRatio;
		        toRatio = 1.0f;
		        animateFadeAndScale(fromRatio, toRatio, duration);
	        }
        }
    }

    private void slideListTo(final int toPixels, final int duration) {
        // Only the X values change: the container moves horizontally from scrollOffset to toPixels.
        // fillAfter keeps it at the end position, because the animation does not move the view's
        // layout bounds.
        Animation slide = new TranslateAnimation(Animation.ABSOLUTE, scrollOffset, Animation.ABSOLUTE, toPixels, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
        slide.setDuration(duration);
        slide.setInterpolator(new AccelerateDecelerateInterpolator());
        slide.setFillAfter(true);
        // The listener gets the target offset of this slide.
        slide.setAnimationListener(new ReviewLevelAnimListener(this, toPixels));

        vocabularyListContainer.startAnimation(slide);
    }

    /**
     * animates the fade between small icon and big icon
     *
     * @param fromRatio 0.0 is big icon, 1.0 is small icon
     * @param toRatio   0.0 is big icon, 1.0 is small icon
     */
    private void animateFadeAndScale(final float fromRatio, final float toRatio, final int duration) {
        final View iconView = getView().findViewById(R.id.iconContainer);
        final View smallIconView = getView().findViewById(R.id.smallReviewIcon);
        final View dummyView = getView().findViewById(R.id.smallWidthGetterDummy);

        final View iconDueLabel = iconView.findViewById(R.id.dueItemsLabel);

        float mFadeFrom = Math.max(0.0f, Math.min(1.0f, fromRatio));
        float mFadeTo = Math.max(0.0f, Math.min(1.0f, toRatio));

        Animation fadeAnim = new AlphaAnimation(mFadeFrom, mFadeTo);
        fadeAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        // The due label fades over half the duration, so it finishes before the icon stops
        // scaling.
        fadeAnim.setDuration(duration / 2);
        fadeAnim.setFillAfter(true);
        iconDueLabel.startAnimation(fadeAnim);

        final float startFadeSmall = Math.max(0.0f, Math.min(1.0f, fromRatio));
        final float endFadeSmall = Math.max(0.0f, Math.min(1.0f, toRatio));

        // The small view is opaque only close to ratio 0: ratio 0 gives alpha 1, ratio 0.05 gives
        // 0, and larger ratios give negative values.
        mFadeFrom = (1.0f - startFadeSmall - 0.95f) / 0.05f;
        mFadeTo = (1.0f - endFadeSmall - 0.95f) / 0.05f;

        Animation mFadeSmallAnim = new AlphaAnimation(mFadeFrom, mFadeTo);
        mFadeSmallAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        mFadeSmallAnim.setDuration(duration);
        mFadeSmallAnim.setFillAfter(true);
        smallReviewManagerView.startAnimation(mFadeSmallAnim);

        // The shadow shows only near ratio 1: ratio 0.7 gives 0, 0.85 gives 0.5 and 1 gives 1.
        mFadeFrom = (startFadeSmall - 0.7f) / 0.3f;
        mFadeTo = (endFadeSmall - 0.7f) / 0.3f;

        Animation shadowAnimation = new AlphaAnimation(mFadeFrom, mFadeTo);
        shadowAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        shadowAnimation.setDuration(duration);
        shadowAnimation.setFillAfter(true);

        final View shadowView = getView().findViewById(R.id.shadowView);
        shadowView.startAnimation(shadowAnimation);

        // Offset that moves the container's center toward the small icon position; it is applied
        // in full at ratio 0 and not at all at ratio 1.
        final int mStartX = (-dummyView.getWidth() + smallIconView.getWidth()) / 2;
        final int mStartY = -iconView.getHeight() / 2 + dummyView.getHeight() / 2;

        float mStartWidth, mStartHeight, mEndWidth, mEndHeight;
        mStartWidth = mStartHeight = mEndWidth = mEndHeight = 0.0f;
        // Sizes are blended linearly between the small icon and the container. With a 300 px
        // container, a 60 px small icon and ratio 0.5, the width is 180 px.
        if (iconView.getWidth() > 0) {
            mStartWidth = (float) (startFadeSmall * iconView.getWidth() + (1.0f - startFadeSmall) * smallIconView.getWidth());
            mEndWidth = (float) (endFadeSmall * iconView.getWidth() + (1.0f - endFadeSmall) * smallIconView.getWidth());
            mStartHeight = (float) (startFadeSmall * iconView.getHeight() + (1.0f - startFadeSmall) * smallIconView.getHeight());
            mEndHeight = (float) (endFadeSmall * iconView.getHeight() + (1.0f - endFadeSmall) * smallIconView.getHeight());
        }

        // Turns the blended sizes into scale factors: 180 of 300 gives 0.6, and ratio 0 gives 0.2.
        // Before layout (width 0) all factors default to 1.
        mStartWidth = iconView.getWidth() > 0 ? mStartWidth / iconView.getWidth() : 1.0f;
        final float mEndScaleWidth = iconView.getWidth() > 0 ? mEndWidth / iconView.getWidth() : 1.0f;

        mStartHeight = iconView.getWidth() > 0 ? mStartHeight / iconView.getHeight() : 1.0f;
        final float mEndScaleHeight = iconView.getWidth() > 0 ? mEndHeight / iconView.getHeight() : 1.0f;

        final float mXStart = mStartX * (1.0f - startFadeSmall);
        final float mXEnd = mStartX * (1.0f - endFadeSmall);

        final float mYStart = mStartY * (1.0f - startFadeSmall);
        final float mYEnd = mStartY * (1.0f - endFadeSmall);

        // Scales about the container's center; the set shares a single interpolator across its
        // scale and move.
        final Animation mScaleBoy = new ScaleAnimation(mStartWidth, mEndScaleWidth, mStartHeight, mEndScaleHeight, iconView.getWidth() / 2, iconView.getHeight() / 2);
        final Animation mTranslateBoy = new TranslateAnimation(mXStart, mXEnd, mYStart, mYEnd);

        final AnimationSet mSet = new AnimationSet(true);
        mSet.setDuration(duration);
        mSet.setFillAfter(true);
        mSet.setInterpolator(new AccelerateDecelerateInterpolator());
        mSet.addAnimation(mScaleBoy);
        mSet.addAnimation(mTranslateBoy);

        iconView.startAnimation(mSet);
    }

    /**
     * Clears the menu first so that inflating again does not add a second copy of the actions,
     * then keeps the retry item for the refresh-state methods.
     */
    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        menu.clear(); // remove previously added items

        inflater.inflate(R.menu.review_manager_actions, menu);
        refreshMenuItem = menu.findItem(R.id.action_retry_sync);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.action_retry_sync) {
            AsyncTaskExecutor.execute(SyncTask.getInstance());
            refreshViews();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

	/**
	 * Connects the play-all buttons, the current-item card and list taps to
	 * VocabularyPlayerService. It passes itself as the resultReceiver extra so that the service
	 * can report the item being played and the end of the list.
	 */
	class PlaybackController extends ResultReceiver implements View.OnClickListener, AdapterView.OnItemClickListener {
		/**
		 * True while play-all runs; while it is true, list taps keep playback going (singlePlay
		 * false) and the card shows pause.
		 */
		private boolean isPlaying = false;

		private View playAllButton;
		private View playAllActiveButton;
		private View currentItemView;
		/**
		 * Its tag holds the card's Boolean play state and starts false, so the cast in onClick
		 * always gets a value.
		 */
		private ImageView currentPlayButton;

		/**
		 * Requires vocabularyList to be assigned already. The card starts hidden. Looking up
		 * vocabulary_current on the card finds the card itself, so tapping the card toggles play
		 * and pause.
		 */
		public PlaybackController(View view) {
			super(null);

			vocabularyList.setOnItemClickListener(this);
			playAllButton = view.findViewById(R.id.playAllButton);
			playAllButton.setOnClickListener(this);
			playAllActiveButton = view.findViewById(R.id.playAllButton_active);
			playAllActiveButton.setOnClickListener(this);

			currentItemView = view.findViewById(R.id.vocabulary_current);
			currentItemView.setVisibility(View.GONE);
			currentItemView.findViewById(R.id.vocabulary_current).setOnClickListener(this);
			currentPlayButton = (ImageView) currentItemView.findViewById(R.id.vocabulary_current_button);
			currentPlayButton.setTag(false);
		}

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.playAllButton:
				case R.id.playAllButton_active:
					togglePlayback();
					break;
				case R.id.vocabulary_current:
					boolean shouldPlay = !(Boolean) currentPlayButton.getTag();
					currentPlayButton.setTag(shouldPlay);

					currentPlayButton.setImageResource(shouldPlay ? R.drawable.pause_icon : R.drawable.play_icon);

					getActivity().startService(new Intent(getActivity(), VocabularyPlayerService.class).setAction(
							shouldPlay ? "com.cydelix.mobile.android.action_play" : "com.cydelix.mobile.android.action_pause"));
					break;
			}
		}

		@Override
		public void onItemClick(AdapterView parent, View view, int position, long id) {
			if (view instanceof VocabularyListViewCell) {
				if (isPlaying) {
					View playButton = currentItemView.findViewById(R.id.vocabulary_current_button);
					playButton.setTag(true);
					((ImageView) playButton).setImageResource(R.drawable.pause_icon);
				}
				position = Math.max(0, vocabularyItems.indexOf(((VocabularyListViewCell) view).getItem()));
				VocabularyPlayerService.playlist = vocabularyItems;
				getActivity().startService(new Intent(getActivity(), VocabularyPlayerService.class).setAction(
						"com.cydelix.mobile.android.action_play").putExtra("resultReceiver", this).putExtra
						("index", position).putExtra("singlePlay", !isPlaying));
			}
		}

		/**
		 * Stops when there are no items or the card is already showing: the card hides, the
		 * service stops and the rows get their players back. Otherwise the card shows the first
		 * item, play-all buttons swap, and the service starts at index 0.
		 */
		private void togglePlayback() {
			if (vocabularyItems == null || currentItemView == null) {
				return;
			}

			if (vocabularyItems.isEmpty() || currentItemView.getVisibility() == View.VISIBLE) {
				isPlaying = false;

				currentItemView.setVisibility(View.GONE);
				playAllButton.setVisibility(View.VISIBLE);
				playAllActiveButton.setVisibility(View.GONE);

				getActivity().stopService(new Intent(getActivity(), VocabularyPlayerService.class));
				setAdapterPlaying(true);
			} else {
				isPlaying = true;

				showItemAt(0);
				currentItemView.setVisibility(View.VISIBLE);
				playAllButton.setVisibility(View.GONE);
				playAllActiveButton.setVisibility(View.VISIBLE);

				VocabularyPlayerService.playlist = vocabularyItems;
				// The list starts at its first item, the one the card shows, also when a tapped word
				// left the service at another.
				getActivity().startService(new Intent(getActivity(), VocabularyPlayerService.class).putExtra
						("resultReceiver", this).putExtra("index", 0));
				setAdapterPlaying(false);
			}
		}

		/**
		 * Tells the adapter whether its row players are enabled and redraws the list; a list with
		 * no adapter is skipped.
		 */
		private void setAdapterPlaying(boolean playing) {
			VocabularyListAdapter adapter = (VocabularyListAdapter) vocabularyList.getAdapter();
			if (adapter != null) {
				adapter.setTopicPlayerEnabled(playing);
				adapter.notifyDataSetChanged();
			}
		}

		/**
		 * Fills the card from the item at that position; positions outside the list are ignored,
		 * so a stray index from the service changes nothing.
		 */
		private void showItemAt(int position) {
			if (position >= 0 && position < vocabularyItems.size()) {
				TrainerItem item = (TrainerItem) vocabularyItems.get(position);
				((MyImageView) currentItemView.findViewById(R.id.vocabulary_current_image)).setThumbnailId(item.getImageId());
				((StyledTextView) currentItemView.findViewById(R.id.vocabulary_current_learning)).setText(item.getPlainLearningText());
				((StyledTextView) currentItemView.findViewById(R.id.vocabulary_current_reference)).setText(item.getLocalizedPlainText());
			}
		}

		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData) {
			// RESULT_OK means the list has ended; any other result code is the index of the item
			// being played. A dashboard that was closed meanwhile keeps no card to close.
			if (resultCode == Activity.RESULT_OK) {
				if (isAdded()) {
					togglePlayback();
				}
			} else {
				// Any code other than RESULT_OK is treated as an item index.
				showItemAt(resultCode);
			}
		}
	}
}
