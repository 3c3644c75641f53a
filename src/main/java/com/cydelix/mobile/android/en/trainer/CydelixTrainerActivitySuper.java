/*
 * Base screen for the trainer activities. onCreate goes fullscreen, applies the orientation
 * setting, builds a SoundPool, inflates the shared container layout, wires the continue, close and
 * dev buttons, styles the progress bar and registers itself as the LinearFlipper's callback. The
 * pool gets a load listener that plays each sample as soon as it loads, but only when sound
 * feedback is enabled. Subclasses implement prepareSession and reach the scroll view, input view,
 * sound player and sound pool through the accessors, collecting JSON answers with addResult.
 * During a page flip the title is hidden, then redrawn from the stored prompt when the new page
 * lands, so setPrompt must be called before the flip for the new title to show.
 */
package com.cydelix.mobile.android.en.trainer;

import android.content.res.Configuration;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.intro.AppUtils;
import com.cydelix.mobile.android.en.fragment.OrientationHelper;
import com.cydelix.mobile.android.en.model.UserPreferences;
import com.cydelix.mobile.android.en.tracker.EventTracker;
import com.cydelix.mobile.android.en.tracker.IntValue;
import com.cydelix.mobile.android.en.tracker.JsonValue;
import com.cydelix.mobile.android.en.util.SoundPlayer;
import com.cydelix.mobile.android.en.views.StyledTextView;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class CydelixTrainerActivitySuper extends ActionBarActivity implements TrainerCallback {
    protected boolean portrait;
    protected JSONArray results, errors;
    protected boolean completed = false;
    protected boolean resumed = false;

    protected ViewGroup container;
    private TextView countView;
    protected ProgressBar progressBar;
    private String prompt;

    private SoundPlayer trainerHelper;

    private SoundPool soundPool;

    // tracks an aborted vocabulary review session
    static void trackAbort(CydelixTrainerActivitySuper activity) {
        // The aborted session is reported with the correct count and the size of the result list
        // built without a tutorial.
        int correctCount = TrainerScores.getCorrectCount();
        HashMap<String, JsonValue> eventProperties = new HashMap<String, JsonValue>();
        // Items done are the items answered so far; the remaining ones are not counted.
        eventProperties.put("session_items_done", new IntValue(TrainerScores.buildResultItems(null).size()));
        eventProperties.put("session_items_correct", new IntValue(correctCount));
        EventTracker.trackWithProperties("mobile:vocabulary_review:ended:abort", eventProperties);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        OrientationHelper.applyOrientation(this);

        // A pool is created in both branches, so getSoundPool and the release in onDestroy never
        // see null. Without the load listener, loaded samples are not played automatically.
        if (UserPreferences.getInstance().isSoundFeedbackEnabled()) {
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
            soundPool.setOnLoadCompleteListener(new SoundLoadCompleteListener(this));
        } else
            soundPool = new SoundPool(0, AudioManager.STREAM_MUSIC, 0);
        trainerHelper = new SoundPlayer(this, true);

        // Each creation starts with an empty result list, and addResult appends to it.
        results = new JSONArray();

        // main page items
        container = (ViewGroup) View.inflate(this, R.layout.trainer_super_container, null);
        // Keeps the display awake for as long as the trainer container is on screen.
        container.setKeepScreenOn(true);

        setContentView(container);
        findViewById(R.id.trainer_continue_button).setOnClickListener(new TrainerClickListener(this));

        // The long-click shortcut is wired only in dev mode.
        if (AppUtils.isDevMode())
            findViewById(R.id.dev_navigation_next).setOnLongClickListener(new ActivityLongClickListener(this));

        progressBar = (ProgressBar) findViewById(R.id.trainer_progressBar);

        // progressbar styling and corner rounding
        int cornerRadiusDp = ScreenScale.dpToPx(2.0F, this);
        // RoundRectShape takes an x/y radius pair for each of the four corners, so eight equal
        // entries round every corner the same.
        float[] outerRadius = {cornerRadiusDp, cornerRadiusDp, cornerRadiusDp, cornerRadiusDp, cornerRadiusDp, cornerRadiusDp, cornerRadiusDp, cornerRadiusDp};
        ShapeDrawable progressShapeDrawable = new ShapeDrawable(new RoundRectShape(outerRadius, null, null));
        progressShapeDrawable.getPaint().setColor(getResources().getColor(R.color.cydelix_orange)); // progress bar color
        // A left-gravity horizontal ClipDrawable shows a share of its width that follows the level
        // the ProgressBar sets from progress over max, so the orange fill grows from left to
        // right.
        ClipDrawable progress = new ClipDrawable(progressShapeDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
        progressBar.setProgressDrawable(progress);
        // The background needs its own drawable with the same radii, so that track and fill have
        // matching corners.
        ShapeDrawable backgroundShapeDrawable = new ShapeDrawable(new RoundRectShape(outerRadius, null, null));
        backgroundShapeDrawable.getPaint().setColor(getResources().getColor(R.color.cydelix_beige)); // background color
        progressBar.setBackgroundDrawable(backgroundShapeDrawable);

        countView = (TextView) findViewById(R.id.trainer_count_current);
        ImageView backButton = (ImageView) findViewById(R.id.trainer_topbar_close);
        backButton.setColorFilter(getResources().getColor(R.color.cydelix_grey));
        backButton.setOnClickListener(new BackButtonListener(this));

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // When width equals height, the screen counts as portrait here; onConfigurationChanged
        // later replaces this with the configuration's own orientation.
        if (metrics.widthPixels <= metrics.heightPixels)
            portrait = true;

        final LinearFlipper flipper = (LinearFlipper) findViewById(R.id.trainer_flipper);
        // The flipper's animation callbacks come back to onFinished and onRestarted below.
        flipper.setCallback(this);
    }

    protected abstract void prepareSession();

    /**
     * Moves the bar one step. The null check covers calls made before onCreate has looked up the
     * bar, and ProgressBar keeps the value within its max.
     */
    public void advanceProgress() {
        if (progressBar != null) {
            progressBar.incrementProgressBy(1);
            new StringBuilder("progress=").append(progressBar.getProgress()).append(",max=").append(progressBar.getMax());
        }
    }

    protected final void setCountText(int count) {
        countView.setText(Integer.toString(count));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Inform the application.
        getApplication().onConfigurationChanged(newConfig);

        // Any orientation other than ORIENTATION_PORTRAIT, including undefined, sets portrait to
        // false, unlike the width-versus-height test in onCreate.
        portrait = (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
    }

    @Override
    protected void onDestroy() {
        // The pool is released before the superclass teardown.
        soundPool.release();
        super.onDestroy();
    }

    public final SoundPool getSoundPool() {
        return soundPool;
    }

    /**
     * The gap view is toggled together with the button, so the spacing below the content appears
     * and disappears with it.
     */
    public final void showContinueButton() {
        container.findViewById(R.id.trainer_continue_button).setVisibility(View.VISIBLE);
        container.findViewById(R.id.trainer_gap).setVisibility(View.VISIBLE);
    }

    public final void hideContinueButton() {
        container.findViewById(R.id.trainer_continue_button).setVisibility(View.GONE);
        container.findViewById(R.id.trainer_gap).setVisibility(View.GONE);
    }

    public final String getPrompt() {
        return prompt;
    }

    public final void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    protected final void renderPrompt() {
        StyledTextView titleView = (StyledTextView) container.findViewById(R.id.trainer_title);
        titleView.setSegmentText(prompt);
        titleView.setVisibility(View.VISIBLE);
    }

    public final ScrollView getScrollView() {
        return (ScrollView) container.findViewById(R.id.trainer_scrollview);
    }

    public final ViewGroup getInputView() {
        return (ViewGroup) container.findViewById(R.id.trainer_input_view);
    }

    public final SoundPlayer getTrainerHelper() {
        return trainerHelper;
    }

    /**
     * INVISIBLE keeps the title's layout space, so the page content does not shift while the next
     * page slides in.
     */
    @Override
    public final void onFinished() {
        this.container.findViewById(R.id.trainer_title).setVisibility(View.INVISIBLE);
    }
    
    /**
     * Redraws whatever prompt is stored when the incoming page's animation ends.
     */
    @Override
    public final void onRestarted() {
        renderPrompt();
    }
    
    /**
     * Null results are skipped, so the array holds only real entries.
     */
    public final void addResult(JSONObject result) {
        if (result != null)
            results.put(result);
    }
}
