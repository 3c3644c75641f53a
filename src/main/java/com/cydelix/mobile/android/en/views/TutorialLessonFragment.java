/*
 * Fills one home-screen lesson card with the course title, a completed-lessons counter, the
 * one-based lesson number, the tutorial's title, subtitle and thumbnail, a lock marker and a start
 * button. onCreateView and setCompletedLessons use the same unlock rule: a premium account, the
 * first lesson, or a free tutorial for an account with vocab access. updateButtons sets the button
 * label from lock, download and saved-lesson state. While the tutorial downloads, it shows a
 * progress bar fed by DownloadProgressCallback. setHighlight shifts the thumbnail and fades a
 * border in or out.
 */
package com.cydelix.mobile.android.en.views;

import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.intro.CydelixScrollingHomeScreenActivity;
import com.cydelix.mobile.android.intro.LessonSaveStore;
import com.cydelix.mobile.android.en.daomodel.Course;
import com.cydelix.mobile.android.en.daomodel.Tutorial;
import com.cydelix.mobile.android.en.fragment.OrientationHelper;
import com.cydelix.mobile.android.en.model.AccountService;
import com.cydelix.mobile.android.en.model.TutorialDownloader;
import com.cydelix.mobile.android.en.model.TutorialManager;
import com.cydelix.mobile.android.en.util.ImageSize;
import com.cydelix.mobile.android.en.util.MyImageView;

import java.lang.ref.WeakReference;

public final class TutorialLessonFragment extends Fragment implements View.OnClickListener {
    /**
     * Package-private so DownloadProgressCallback can read the tutorial id.
     */
    Tutorial tutorial;
    private Course course;
    /**
     * Numerator of the counter; the denominator is the course's tutorial count.
     */
    private int completedLessons;
    /**
     * Zero-based. It is shown plus one, stored as the start button's tag, and index 0 is always
     * unlocked.
     */
    private int lessonIndex;
    /**
     * The activity is held weakly, so this reference alone does not keep it alive.
     */
    private WeakReference activityRef;

    /**
     * Takes course, tutorial and lesson index from TutorialManager's current state.
     * completedLessons stays 0 and activityRef stays null.
     */
    public TutorialLessonFragment(){
        this.course=TutorialManager.getInstance().getLastActiveCourse();
        this.tutorial=TutorialManager.getInstance().getCurrentTutorial();
        this.lessonIndex=this.tutorial.getCurrentLessonIndex();
    }


    public TutorialLessonFragment(CydelixScrollingHomeScreenActivity activity, Course course, Tutorial tutorial, int completedLessons,
                                  int currentLessonIndex) {
        this.course = course;
        this.tutorial = tutorial;
        this.completedLessons = completedLessons;
        this.lessonIndex = currentLessonIndex;
        activityRef=new WeakReference(activity);
    }

    public final void onDestroyView() {
        super.onDestroyView();
    }

    public final void onDestroy() {
        super.onDestroy();
    }

    public final void onClick(View v) {
        ((CydelixScrollingHomeScreenActivity)getParentFragment()).onClick(v);
    }

    /**
     * Returns without effect before the view exists.
     */
    public final void setHighlight(float factor) {
        View view = getView();
        if(view != null) {
            MyImageView image = (MyImageView)view.findViewById(R.id.tutorialImageView);
            // The shift is factor times half the thumbnail width. Example: width 200 and factor
            // 0.5 give 50 px.
            float fade = factor * (float)image.getWidth() / 2.0F;
            TranslateAnimation shift = new TranslateAnimation(fade, fade, 0.0F, 0.0F);
            shift.setFillAfter(true);
            shift.setFillEnabled(true);
            // A zero duration with fill-after applies the offset at once and keeps it.
            shift.setDuration(0L);
            image.startAnimation(shift);
            View border = this.getView().findViewById(R.id.tutorialBorderView);
            // A non-zero factor fades the border in over 100 ms, but only when it is currently
            // GONE, so repeated calls do not restart the fade.
            if(factor != 0.0F) {
                if(border.getVisibility() == View.GONE) {
                    AlphaAnimation fader = new AlphaAnimation(0.0F, 1.0F);
                    fader.setFillEnabled(true);
                    fader.setFillBefore(true);
                    fader.setFillAfter(true);
                    fader.setDuration(100L);
                    // The border is made visible before the fade starts, otherwise the animation
                    // would not be drawn.
                    border.setVisibility(View.VISIBLE);
                    border.startAnimation(fader);
                }
            } else if(border.getVisibility() != View.GONE) {
                // A zero factor fades out a border that is not GONE. HideAfterFadeListener sets it
                // to GONE when the fade ends.
                AlphaAnimation fader1 = new AlphaAnimation(1.0F, 0.0F);
                fader1.setFillEnabled(true);
                fader1.setFillBefore(true);
                fader1.setFillAfter(true);
                fader1.setDuration(100L);
                fader1.setAnimationListener(new HideAfterFadeListener(this, border));
                border.startAnimation(fader1);
            }
        }
    }

    /**
     * The count is always stored. The view is redrawn only when it exists and has a counter;
     * otherwise onCreateView picks up the field later.
     */
    public final void setCompletedLessons(int i) {
        this.completedLessons = i;
        // Multi-lesson tutorials show the completed badge and get the outline button style.
        boolean multiple = tutorial.getLessonCount() > 1;
        boolean unlocked = AccountService.isPremium() || this.lessonIndex == 0 ||( AccountService.hasVocab()&&tutorial.isFree());
        if(this.getView() != null) {
            TextView counter  = (TextView)this.getView().findViewById(R.id.lessonsCompletedText);
            if(counter != null) {
                // Example: 3 completed in a course of 12 tutorials gives the counter label
                // followed by " 3/12".
                counter.setText(this.getResources().getString(R.string.home_completed_lessons_counter) + " " + i + "/" + this.course.getTutorials().size());
                this.getView().findViewById(R.id.lessonCompletedBadge).setVisibility(multiple?View.VISIBLE:View.GONE);
                this.getView().findViewById(R.id.lessonLock).setVisibility(unlocked?View.GONE:View.VISIBLE);
                updateButtons(this.getView(), multiple, unlocked);
                this.getView().requestLayout();
            }
        }
    }
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Same multiple and unlocked rules as setCompletedLessons.
        boolean multiple = this.tutorial.getLessonCount() > 1;
        boolean unlocked = AccountService.isPremium() || this.lessonIndex == 0 || (tutorial.isFree()&&AccountService.hasVocab());
        View v = inflater.inflate(R.layout.scrolling_home_screen_item, container, false);
        final TextView course=((TextView)v.findViewById(R.id.courseText));
        course.setOnClickListener(this);
        String str = this.course.getTitle().trim();
        course.setText(str);
        ((TextView)v.findViewById(R.id.lessonsCompletedText)).setText(this.getResources().getString(R.string.home_completed_lessons_counter) + " " + this.completedLessons + "/" + this.course.getTutorials().size());
        ((TextView)v.findViewById(R.id.lessonsText)).setText(this.getResources().getString(R.string.home_lesson_counter) + " " + (this.lessonIndex+1));
        // The badge shows only for multi-lesson tutorials, and the lock only while the card is
        // locked.
        v.findViewById(R.id.lessonCompletedBadge).setVisibility(multiple?View.VISIBLE:View.GONE);
        v.findViewById(R.id.lessonLock).setVisibility(unlocked?View.GONE:View.VISIBLE);
        ((TextView)v.findViewById(R.id.tutorialTitleText)).setText(this.tutorial.getTitle().trim());
        StringBuilder titleTrace = new StringBuilder(">");
        str = this.tutorial.getTitle();
        titleTrace.append(str).append("<");
        ((TextView)v.findViewById(R.id.tutorialSubtitleText)).setText(this.tutorial.getSubtitle().trim());
        StringBuilder subtitleTrace = new StringBuilder(">");
        str = this.tutorial.getSubtitle();
        subtitleTrace.append(str).append("<");
        MyImageView thumbnail = (MyImageView)v.findViewById(R.id.tutorialImageView);
        thumbnail.setRemoteId(this.tutorial.getId().intValue());
        // Tablet layouts load the large thumbnail size and other layouts the small one.
        thumbnail.setSourceMode(OrientationHelper.isTabletLayout(this.getActivity())?ImageSize.LARGE:ImageSize.SMALL);
        thumbnail.setThumbnailId(this.tutorial.getThumbnailId());
        this.updateButtons(v, multiple, unlocked);
        return v;
    }

    private void updateButtons(View v, boolean multiple, boolean unlocked) {
        // A saved lesson turns the Start label into Continue for a downloaded single-lesson
        // tutorial.
        boolean hasLessonSave = LessonSaveStore.hasLesson(this.tutorial.getId());
        TextView startButton = (TextView)v.findViewById(R.id.start_button);
        // The tag is the lesson index as a string, for example "2" for the third lesson.
        startButton.setTag(""+lessonIndex);
        startButton.setOnClickListener(this);
        // Multi-lesson tutorials get the outline background and single-lesson tutorials the filled
        // one.
        startButton.setBackgroundDrawable(this.getResources().getDrawable(multiple?R.drawable.cydelix_button_orange_outline:R.drawable.cydelix_button_orange_bg));
        // Label precedence: Get Access while locked. Then Cancel or Download while not downloaded,
        // depending on whether a download runs. Then Repeat for multi-lesson tutorials, Continue
        // with a saved lesson, and Start otherwise.
        if(!unlocked) {
            startButton.setText(R.string.button_label_get_access);
        } else if (!this.tutorial.isDownloaded()) {
            startButton.setText(TutorialDownloader.getInstance().isDownloading(this.tutorial)?R.string.button_label_cancel: R.string.button_label_download);
        } else {
            startButton.setText(multiple? R.string.button_label_repeat : hasLessonSave? R.string.button_label_continue : R.string.button_label_start);
        }

        final ProgressBar progress = (ProgressBar) v.findViewById(R.id.downloadProgressBar);
        // The progress bar appears only while this tutorial is downloading. It restarts at 0 of
        // 100 each time this method runs.
        if(TutorialDownloader.getInstance().isDownloading(this.tutorial)) {
            progress.setVisibility(View.VISIBLE);
            progress.setMax(100);
            progress.setProgress(0);
            ShapeDrawable bar = new ShapeDrawable(new RectShape());
            bar.getPaint().setColor(this.getResources().getColor(R.color.cydelix_orange));
            // Orange bar that fills from the left as the download advances
            progress.setProgressDrawable(new ClipDrawable(bar, Gravity.LEFT, ClipDrawable.HORIZONTAL));
            // Registers a callback that updates this bar and this button as the download reports
            // progress.
            TutorialDownloader.getInstance().setListener(this.tutorial, new DownloadProgressCallback(this, progress, startButton));
        } else {
            progress.setVisibility(View.GONE);
        }

    }
}
