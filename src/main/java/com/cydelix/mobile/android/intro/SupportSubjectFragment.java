/*
 * Asks the user to pick one of three moods and one of three subjects before opening the message
 * screen. The middle mood is preselected, so once any subject icon is tapped, both choices are put
 * on the activity intent and SupportMessageFragment is shown; it reads and removes them again.
 * Each tap also feeds one digit to checkEasterEgg, which matches it against a fixed digit sequence
 * and, when the last digit matches, slides a hidden fish view across the screen.
 */
package com.cydelix.mobile.android.intro;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.en.fragment.FragmentListener;
import com.cydelix.mobile.android.en.fragment.FragmentNavigator;

public class SupportSubjectFragment extends Fragment implements View.OnClickListener,
    FragmentListener {

  private View moodIcon1, moodIcon2, moodIcon3;
  private View subjectIcon1, subjectIcon2, subjectIcon3;

  /**
   * Starts at 1 to match the middle mood icon that bindViews marks selected; selectMood only
   * stores 0, 1 or 2.
   */
  private int selectedMood = 1;
  /**
   * -1 until a subject icon is tapped.
   */
  private int selectedSubject = -1;
  /**
   * checkEasterEgg consumes it one digit per matching tap; it is set only when the fragment
   * instance is created, not in onActivityCreated.
   */
  private String easterEggSequence = "1231231321";

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onResume() {
    super.onResume();
    AppUtils.setCurrentView("CydelixSupportActivity");
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // Reset on every view creation so the stored choice matches the fresh icons, where bindViews
    // selects only the middle mood.
    selectedMood = 1;
    selectedSubject = -1;

    bindViews();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    setHasOptionsMenu(true);

    return inflater.inflate(R.layout.support_screen_subject_content,
        container, false);
  }

  private void bindViews() {
    moodIcon1 = getActivity().findViewById(R.id.support_mood_icon_1);
    enableIcon(moodIcon1);

    moodIcon2 = getActivity().findViewById(R.id.support_mood_icon_2);
    moodIcon2.setSelected(true);
    enableIcon(moodIcon2);

    moodIcon3 = getActivity().findViewById(R.id.support_mood_icon_3);
    enableIcon(moodIcon3);

    subjectIcon1 = getActivity().findViewById(R.id.support_subject_icon_1);
    enableIcon(subjectIcon1);

    subjectIcon2 = getActivity().findViewById(R.id.support_subject_icon_2);
    enableIcon(subjectIcon2);

    subjectIcon3 = getActivity().findViewById(R.id.support_subject_icon_3);
    enableIcon(subjectIcon3);
  }

  private void enableIcon(View iconView) {
    iconView.setEnabled(true);
    iconView.setOnClickListener(this);
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.support_mood_icon_1:
        selectMood(0);
        break;
      case R.id.support_mood_icon_2:
        selectMood(1);
        break;
      case R.id.support_mood_icon_3:
        selectMood(2);
        break;
      case R.id.support_subject_icon_1:
        selectSubject(0);
        break;
      case R.id.support_subject_icon_2:
        selectSubject(1);
        break;
      case R.id.support_subject_icon_3:
        selectSubject(2);
        break;
      default:
        break;

    }

    // The mood can never be negative, so this really waits for a subject; after that, each further
    // mood or subject tap writes the extras and opens the message screen again.
    boolean moodSubjectSelected = selectedMood >= 0 && selectedSubject >= 0;

    if (moodSubjectSelected) {
      Intent intent = getActivity().getIntent();
      intent.putExtra("com.cydelix.mobile.anroid.support.mood", selectedMood);
      intent.putExtra("com.cydelix.mobile.anroid.support.subject", selectedSubject);

      FragmentNavigator.showRightFragment(getFragmentManager(),
          SupportMessageFragment.class);
    }

  }

  private void selectMood(int mood) {
    this.selectedMood = mood;
    this.moodIcon1.setSelected(mood == 0);
    this.moodIcon2.setSelected(mood == 1);
    this.moodIcon3.setSelected(mood == 2);

    // Mood index m feeds digit m+1, so the first mood icon gives "1" and the third gives "3".
    checkEasterEgg(""+(mood+1));
  }

  private void selectSubject(int subject) {
    this.selectedSubject = subject;
    this.subjectIcon1.setSelected(subject == 0);
    this.subjectIcon2.setSelected(subject == 1);
    this.subjectIcon3.setSelected(subject == 2);

    // Subject index s feeds digit 3-s, the reverse order: the first subject icon gives "3" and the
    // third gives "1".
    checkEasterEgg(""+(3-subject));
  }

  @Override
  public final void notifyChanged() {
    getActivity().setTitle(R.string.sidebar_title_support);
  }
  
  /**
   * Example: with "1231231321", tapping the first mood icon sends "1", which matches, leaving
   * "231231321". A wrong digit sets the sequence to "", and since "" starts with no digit, later
   * taps never match again on this instance. The final matching digit shows the fish and then also
   * empties the sequence, so it plays at most once.
   */
  private void checkEasterEgg(String digit) {
    if (this.easterEggSequence.startsWith(digit)) {
      if (this.easterEggSequence.length() != 1) {
        this.easterEggSequence = this.easterEggSequence.substring(1);
        return;
      } else {
        final View fishView = this.getView().findViewById(R.id.fishview);
        fishView.setVisibility(View.VISIBLE);

        // Moves from 0 to twice the root's width on x only, so the fish starts where it is laid
        // out and leaves past the right edge, given a layout width above zero.
        Animation swimAnimation = new TranslateAnimation(0, this.getView().findViewById(R.id.supportRoot).getWidth()*2, 0, 0);
        swimAnimation.setDuration(2000);
        // The listener hides the fish when the 2000 ms run ends.
        swimAnimation.setAnimationListener(new FishAnimationListener(this, fishView));

        fishView.startAnimation(swimAnimation);
      }
    }
    this.easterEggSequence = "";
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    // Clears any menu items from the activity or other fragments, so this screen shows none of
    // them.
    menu.clear();
    super.onCreateOptionsMenu(menu, inflater);
  }
}
