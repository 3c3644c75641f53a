/*
 * End-of-lesson screen whose figures come from the static TrainerScores state. onCreate reads the
 * session extras, turns missing or malformed purge-error JSON into an empty array, and picks a
 * congratulation text by score ratio. It then counts the score up and plays the badge, shadow,
 * label and looping cloud animations. onClick logs a finish or demo event and then either saves
 * results, queues syncs and finishes with RESULT_OK, or relaunches the trainer on the stored
 * errors.
 */
package com.cydelix.mobile.android.en.trainer;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.intro.AppUtils;
import com.cydelix.mobile.android.en.daomodel.Tutorial;
import com.cydelix.mobile.android.en.database.UserDataStore;
import com.cydelix.mobile.android.en.fragment.OrientationHelper;
import com.cydelix.mobile.android.en.model.PendingSyncTask;
import com.cydelix.mobile.android.en.model.ProgressSyncTask;
import com.cydelix.mobile.android.en.model.RussianAlphabet;
import com.cydelix.mobile.android.en.model.SyncTask;
import com.cydelix.mobile.android.en.model.TutorialManager;
import com.cydelix.mobile.android.en.tracker.EventTracker;
import com.cydelix.mobile.android.en.tracker.IntValue;
import com.cydelix.mobile.android.en.tracker.JsonValue;
import com.cydelix.mobile.android.en.util.AnalyticsLogger;
import com.cydelix.mobile.android.en.util.AsyncTaskExecutor;
import com.reporting.analytics.ErrorReporter;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class LessonEndPageActivity extends ActionBarActivity implements View.OnClickListener {

  private boolean reviewMode;
  private boolean demoMode;
  private JSONArray purgeErrors;
  private Tutorial tutorial;
  private String demoType;
  private boolean lookForRussianLetters;
  private int difficulty;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    ErrorReporter.setValue("CurrentTrainerMode", "-");

    AppUtils.setCurrentView("ReviewLessonEndPage");
    OrientationHelper.applyOrientation(this);

    Intent intent = getIntent();
    tutorial = (Tutorial) intent.getParcelableExtra("com.cydelix.mobile.android.TUTORIAL");
    final String sessionType = intent.getStringExtra("com.cydelix.mobile.android.SESSION_TYPE");
    new StringBuilder("sessionType: ").append(sessionType);
    // The caller must supply SESSION_TYPE, or equals throws a NullPointerException. Any value
    // other than "demo" or "review" leaves both flags false, which is treated as a regular lesson.
    demoMode = sessionType.equals("demo");
    reviewMode = sessionType.equals("review");
    demoType = intent.getStringExtra("com.cydelix.mobile.android.DEMO_TYPE");
    lookForRussianLetters = intent.getBooleanExtra("com.cydelix.mobile.android.LOOK_FOR_RUSSIAN_LETTERS", false);
    // Difficulty defaults to 1 when the extra is absent, and recordResult maps it to a tutorial
    // status.
    difficulty = intent.getIntExtra("com.cydelix.mobile.android.DIFFICULTY", 1);

    // After this block purgeErrors is never null: a missing or empty extra gives an empty array,
    // and malformed JSON is reported and also gives an empty array.
    String errorJson = intent.getStringExtra("com.cydelix.mobile.android.PURGE_ERROR_JSON");
    if (errorJson != null && !errorJson.isEmpty()) {
      try {
        purgeErrors = new JSONArray(errorJson);
      } catch (JSONException e) {
        ErrorReporter.report(e);
        purgeErrors = new JSONArray();
      }
    } else {
      purgeErrors = new JSONArray();
    }

    setContentView(R.layout.lesson_end_page);
    findViewById(R.id.lesson_end_continue_button).setOnClickListener(this);

    final TextView scoreTextView = (TextView) findViewById(R.id.lesson_end_score);
    // The score starts at "0" and CounterRunnable counts it up to the correct count.
    scoreTextView.setText("0");

    final Handler handler = new Handler();


    final int correctCount = TrainerScores.getCorrectCount();
    final int totalCount = TrainerScores.getTotalCount();

    final TextView congratsLabel = (TextView) findViewById(R.id.congratsLabel);
    // Division by 2.0 and 10.0 avoids integer truncation. With 10 items: 10 correct gives the 100%
    // text, 5–9 the 50–99% text, 1–4 the 10–49% text and 0 the lowest. With 7 items the half is
    // 3.5, so 3 correct falls to the 10–49% band. With 0 items and 0 correct, the equality picks
    // the 100% text.
    if (correctCount == totalCount) {
      congratsLabel.setText(getResources().getString(R.string.demo_end_page_title_100_percent));
    } else if (correctCount >= totalCount / 2.0) {
      congratsLabel.setText(getResources().getString(R.string.demo_end_page_title_50_to_99_percent));
    } else if (correctCount >= totalCount / 10.0) {
      congratsLabel.setText(getResources().getString(R.string.demo_end_page_title_10_to_49_percent));
    } else {
      congratsLabel.setText(getResources().getString(R.string.demo_end_page_title_0_to_9_percent));
    }

    final CounterRunnable counterRunnable = new CounterRunnable(this, scoreTextView, correctCount, handler);
    // The counter starts only when there is something to count, so a zero score stays at "0". Its
    // 1600 ms delay comes after the badge's drop, which ends at 300 + 1000 = 1300 ms.
    if (correctCount > 0) {
      handler.postDelayed(counterRunnable, 1600);
    }

    TextView scoreText = (TextView) findViewById(R.id.lesson_end_score_text);
    scoreText.setText(getResources().getText(R.string.lesson_end_screen_max_points) + " " + TrainerScores.getTotalCount());

    TextView purgeErrorButton = (TextView) findViewById(R.id.lesson_end_purge_error_button);
    // The purge button appears only when there are errors to retry, and its "{0}" placeholder
    // becomes the remaining count.
    if (purgeErrors.length() > 0) {
      purgeErrorButton.setVisibility(View.VISIBLE);
      purgeErrorButton.setText(getString(R.string.purge_errors_button).replace("{0}", "" + TrainerScores.getRemainingCount()));
      purgeErrorButton.setOnClickListener(this);
    } else {
      purgeErrorButton.setVisibility(View.GONE);
    }

    final View badge = findViewById(R.id.badge);
    final View shadow = findViewById(R.id.shadowImage);
    // The badge drops from 500 dp above its place over 1000 ms after a 300 ms offset.
    // setFillBefore holds it at the start position during the offset, so it does not appear at its
    // final place first.
    TranslateAnimation bounceAnimation = new TranslateAnimation(0, 0, ScreenScale.dpToPx(-500f, this), 0);
    bounceAnimation.setFillBefore(true);
    bounceAnimation.setDuration(1000);
    bounceAnimation.setStartOffset(300);
    bounceAnimation.setInterpolator(new AccelerateInterpolator());
    bounceAnimation.setAnimationListener(new BounceAnimationListener(this, badge));
    badge.startAnimation(bounceAnimation);

    // The shadow narrows from twice its width to normal around an absolute pivot 75 dp from its
    // left edge while fading in. It uses the same offset and duration as the badge, so both finish
    // together.
    AnimationSet animationSet = new AnimationSet(true);
    animationSet.setInterpolator(new AccelerateInterpolator());
    animationSet.setDuration(1000);
    animationSet.setStartOffset(300);
    animationSet.setFillBefore(true);
    animationSet.addAnimation(new ScaleAnimation(2, 1, 1, 1, ScreenScale.dpToPx(75f, getBaseContext()), 0));
    animationSet.addAnimation(new AlphaAnimation(0f, 1f));
    shadow.startAnimation(animationSet);

    AlphaAnimation congratsFadeAnimation = new AlphaAnimation(0f, 1f);
    congratsFadeAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
    congratsFadeAnimation.setDuration(1000);
    // The label fade starts at 1300 ms, when the badge and shadow animations end.
    congratsFadeAnimation.setStartOffset(1300);
    congratsFadeAnimation.setFillBefore(true);
    congratsLabel.startAnimation(congratsFadeAnimation);


    // Each cloud drifts sideways (20, −30 and −25 dp) and back without end. The slightly different
    // durations keep the three out of step.
    View cloudView0 = findViewById(R.id.cloudView0);
    TranslateAnimation cloudAnimation0 = new TranslateAnimation(0, ScreenScale.dpToPx(20f, getBaseContext()), 0, 0);
    cloudAnimation0.setDuration(5500);
    cloudAnimation0.setInterpolator(new AccelerateDecelerateInterpolator());
    cloudAnimation0.setRepeatMode(Animation.REVERSE);
    cloudAnimation0.setRepeatCount(Animation.INFINITE);
    cloudView0.startAnimation(cloudAnimation0);

    View cloudView1 = findViewById(R.id.cloudView1);
    TranslateAnimation cloudAnimation1 = new TranslateAnimation(0, ScreenScale.dpToPx(-30f, getBaseContext()), 0, 0);
    cloudAnimation1.setDuration(5100);
    cloudAnimation1.setInterpolator(new AccelerateDecelerateInterpolator());
    cloudAnimation1.setRepeatMode(Animation.REVERSE);
    cloudAnimation1.setRepeatCount(Animation.INFINITE);
    cloudView1.startAnimation(cloudAnimation1);

    View cloudView2 = findViewById(R.id.cloudView2);
    TranslateAnimation cloudAnimation2 = new TranslateAnimation(0, ScreenScale.dpToPx(-25f, getBaseContext()), 0, 0);
    cloudAnimation2.setDuration(5000);
    cloudAnimation2.setInterpolator(new AccelerateDecelerateInterpolator());
    cloudAnimation2.setRepeatMode(Animation.REVERSE);
    cloudAnimation2.setRepeatCount(Animation.INFINITE);
    cloudView2.startAnimation(cloudAnimation2);
  }
  

  @Override
  public void onClick(View v) {
    // Events are logged before the switch, so either button records the finish or demo event.
    if (reviewMode) {
      int correctCount = TrainerScores.getCorrectCount();
      int remainingCount = TrainerScores.getRemainingCount();
      HashMap<String, JsonValue> eventProperties = new HashMap<String, JsonValue>();
      // Items done is counted as remaining plus correct.
      eventProperties.put("session_items_done", new IntValue(remainingCount + correctCount));
      eventProperties.put("session_items_correct", new IntValue(correctCount));
      EventTracker.trackWithProperties("mobile:vocabulary_review:ended:finish", eventProperties);
    } else if (demoMode) {
      Bundle demoBundle = new Bundle();
      demoBundle.putString("demo_type", demoType);
      AnalyticsLogger.logEvent("Completed Demo", demoBundle, this);
    }

    switch (v.getId()) {
      case R.id.lesson_end_continue_button:
        // Demo sessions skip saving and syncing but still finish with RESULT_OK.
        if (!demoMode) {
          recordResult();
          if (!reviewMode) {
            TutorialManager.getInstance().reloadLastActive();
          }
          // Both syncs are queued after recordResult has stored the history and the status.
          AsyncTaskExecutor.execute(ProgressSyncTask.getInstance());
          AsyncTaskExecutor.execute(SyncTask.getInstance());
          // Temporary letters are committed and a pending sync is queued only when the caller
          // asked for Russian letters.
          if (lookForRussianLetters) {
            RussianAlphabet.getInstance(getBaseContext().getApplicationContext()).commitTemporaryLetters();
            AsyncTaskExecutor.execute(PendingSyncTask.obtain(getBaseContext().getApplicationContext()));
          }
        }

        setResult(RESULT_OK);
        finish();
        break;
      case R.id.lesson_end_purge_error_button:
        if (!demoMode) {
          recordResult();
        }
        // FLAG_ACTIVITY_FORWARD_RESULT passes the retry session's result to this activity's
        // caller, since this screen finishes right after. The mode flags travel on under PURGE_
        // keys.
        Intent intent = new Intent(this, CydelixTrainerActivity.class).addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        intent.putExtra("com.cydelix.mobile.android.TUTORIAL", tutorial)
            .putExtra("com.cydelix.mobile.android.PURGE_ERROR_JSON", purgeErrors.toString())
            .putExtra("com.cydelix.mobile.android.PURGE_REVIEW_MODE", reviewMode)
            .putExtra("com.cydelix.mobile.android.PURGE_DEMO_MODE", demoMode)
            .putExtra("com.cydelix.mobile.android.DEMO_TYPE", demoType);
        startActivity(intent);
        finish();
        break;
    }
  }

  /**
   * Saves history items built for the tutorial. Outside review mode it sets the tutorial's status
   * to 4 for difficulty 1 and 2 for difficulty 2, leaving other difficulties unchanged. That
   * branch requires the TUTORIAL extra to be non-null.
   */
  private void recordResult() {
    UserDataStore.getInstance().saveHistoryItems(TrainerScores.buildResultItems(tutorial));

    if (!reviewMode) {
      if (difficulty == 1) {
        tutorial.setStatus(4);
      } else if (difficulty == 2) {
        tutorial.setStatus(2);
      }
    }
  }
}
