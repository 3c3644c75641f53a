/*
 * Builds one trainer item row and decides how it ends. The constructor inflates the row, shows the
 * learning text as styled text or as an answerable choice or fill-in layout, and tints a speaker
 * bubble by role. It then picks an ending path. Several paths go through scheduleAdvance, which
 * makes this the completion listener and posts DelayedFinish to play the item sound, or to call
 * onCompletion directly when there is no sound. onCompletion then opens the info popup or
 * finishes. finish records the score once, while needsCompletion is set, and reports correctness
 * to the AdvanceListener.
 */
package com.cydelix.mobile.android.en.views;

import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.en.daomodel.ReferenceMode;
import com.cydelix.mobile.android.en.daomodel.TrainerItem;
import com.cydelix.mobile.android.en.daomodel.TrainerType;
import com.cydelix.mobile.android.en.model.PopupTextParser;
import com.cydelix.mobile.android.en.model.UserPreferences;
import com.cydelix.mobile.android.en.trainer.CydelixTrainerActivitySuper;
import com.cydelix.mobile.android.en.trainer.TrainerScores;

import java.util.Map;

public final class TrainerItemView implements MediaPlayer.OnCompletionListener, View.OnClickListener, AnswerListener,
        RecordingCallback, Refreshable {
    /**
     * Shared by all items. A role missing from the map falls back to the "" entry.
     */
    private static final Map speakerColors = new SpeakerColorMap();
    private ViewGroup itemLayout;
    private ViewGroup container;
    private AudioRecordBar recordBar;
    private TrainerType itemType;
    /**
     * Last score from onAnswer. 0 is read as correct wherever this becomes a boolean, and the
     * value starts at 0, so an item finished without an answer counts as correct.
     */
    private int answerState = 0;
    /**
     * Set by finish. A tap on the learn layout replays the item only after this is true.
     */
    private boolean finished = false;
    private AdvanceListener listener;
    /**
     * True while the score is still to be recorded. finish clears it, so later finish calls (from
     * refresh or a replay) record the score and advance activity progress at most once.
     */
    private boolean needsCompletion = false;
    /**
     * Written only by scheduleAdvance. onCompletion finishes the item after the sound only when
     * this is true.
     */
    private boolean advanceAfterAudio;
    /**
     * These three are package-private so the posted runnables in this package can reach them.
     */
    TrainerItem item;
    CydelixTrainerActivitySuper activity;
    View infoButton;

    public TrainerItemView(CydelixTrainerActivitySuper activity, ViewGroup container, TrainerItem item, ReferenceMode referenceMode, TrainerType trainerType, boolean left, AdvanceListener listener, boolean trainerMode) {
        this.activity = activity;
        this.item = item;
        this.itemType = trainerType;
        this.listener = listener;
        this.container = container;
        PopupTextParser parser = new PopupTextParser(item.getLearningText());
        this.itemLayout = (ViewGroup)activity.getLayoutInflater().inflate(R.layout.dialog_trainer_item, (ViewGroup)null);
        // Learning text appears only when it is non-empty and the item type is below 3. Type-3
        // items use the centered box instead.
        if(item.getLearningText().length() > 0 && item.getType().intValue() < 3) {
            // Plain styled text is used for popup-only text, in SPEAK mode, or outside trainer
            // mode. Otherwise the user answers in an interactive layout.
            if(parser.isPopupOnly() || trainerType == TrainerType.SPEAK || !trainerMode) {
                StyledTextView learnText = (StyledTextView)this.itemLayout.findViewById(R.id.dialog_trainer_item_learnText);
                learnText.setSegmentText(parser.getDisplayText());
                learnText.setVisibility(View.VISIBLE);
            } else {
                // CHOICEBUTTONS uses the choice layout. Every other type uses the fill-in layout,
                // which shows hints only in PUZZLEHELPER mode.
                TextLayout textLayout = trainerType == TrainerType.CHOICEBUTTONS?(TextLayout)this.itemLayout.findViewById(R.id.dialog_trainer_item_choiceText):(TextLayout)this.itemLayout.findViewById(R.id.dialog_trainer_item_fillinText);
                if(trainerType != TrainerType.CHOICEBUTTONS) {
                    ((FillinTextLayout)textLayout).setHintsEnabled(trainerType == TrainerType.PUZZLEHELPER);
                }

                textLayout.attachTo(container);
                textLayout.bind(parser);
                // Registers this as the layout's AnswerListener, so onAnswer and onWrongAnswer
                // arrive here.
                textLayout.setListener(this);
                textLayout.setVisibility(View.VISIBLE);
                textLayout.reset();
            }

            View learnLayout = this.itemLayout.findViewById(R.id.dialog_trainer_item_learnLayout);
            learnLayout.setVisibility(View.VISIBLE);
            // Taps go to onClick, which replays the item once it has finished.
            learnLayout.setOnClickListener(this);
        }

        if(item.getType().intValue() == 3) {
            ((StyledTextView)this.itemLayout.findViewById(R.id.dialog_trainer_item_center_text)).setSegmentText(item.getLocalizedLearningText());
            this.itemLayout.findViewById(R.id.dialog_trainer_item_center_box).setVisibility(View.VISIBLE);
        } else if(item.getSpeakerRole().length() > 0) {
            StyledTextView refText = (StyledTextView)this.itemLayout.findViewById(R.id.dialog_trainer_item_refText);
            refText.setSegmentText(item.getLocalizedLearningText());
            // In ICON mode the reference text stays hidden until the translation button is tapped;
            // onClick then swaps the two.
            if(referenceMode == ReferenceMode.ICON) {
                refText.setVisibility(View.GONE);
                ImageView translationButton = (ImageView)this.itemLayout.findViewById(R.id.dialog_trainer_item_translation_button);
                translationButton.setVisibility(View.VISIBLE);
                translationButton.setOnClickListener(this);
                translationButton.setColorFilter(activity.getResources().getColor(R.color.cydelix_grey50));
            }

            this.itemLayout.findViewById(R.id.dialog_trainer_item_learnLayout).setVisibility(View.VISIBLE);
            View border;
            ImageView bubble;
            ImageView speaker;
            if(left) {
                speaker = (ImageView)this.itemLayout.findViewById(R.id.dialog_trainer_speaker_left);
                bubble = (ImageView)this.itemLayout.findViewById(R.id.dialog_trainer_bubble_left);
                border = this.itemLayout.findViewById(R.id.dialog_trainer_border_left);
            } else {
                speaker = (ImageView)this.itemLayout.findViewById(R.id.dialog_trainer_speaker_right);
                bubble = (ImageView)this.itemLayout.findViewById(R.id.dialog_trainer_bubble_right);
                border = this.itemLayout.findViewById(R.id.dialog_trainer_border_right);
            }

            // Example: a role with no map entry returns null here, so the grey "" entry is used.
            Integer color = (Integer)speakerColors.get(item.getSpeakerRole());
            if(color == null) {
                color = (Integer)speakerColors.get("");
            }

            bubble.setColorFilter(color.intValue());
            speaker.setColorFilter(color.intValue());
            bubble.setVisibility(View.VISIBLE);
            speaker.setVisibility(View.VISIBLE);
            // The border is tinted, and the right-hand bubble mirrored, only when the layout has a
            // border view for that side.
            if(border != null) {
                border.setBackgroundColor(color.intValue());
                border.setVisibility(View.VISIBLE);
                if(!left) {
                    // Mirror the bubble horizontally for the right-hand speaker
                    bubble.setScaleType(ImageView.ScaleType.MATRIX);
                    Drawable drawable = bubble.getDrawable();
                    Matrix matrix = new Matrix();
                    // Scales x by -1 around the drawable's center. For an intrinsic width of 40
                    // the pivot is 20, so x maps to 40 - x.
                    matrix.postScale(-1.0F, 1.0F, (float)drawable.getIntrinsicWidth() / 2.0F, (float)drawable.getIntrinsicHeight() / 2.0F);
                    bubble.setImageMatrix(matrix);
                }
            }
        }

        // The info button is wired only when there is info text. Otherwise infoButton stays null,
        // which onAnswer and onCompletion check.
        if(item.getLocalizedInfoText().length() > 0) {
            if(left) {
                this.infoButton = this.itemLayout.findViewById(R.id.dialog_trainer_info_left);
            } else {
                this.infoButton = this.itemLayout.findViewById(R.id.dialog_trainer_info_right);
            }

            ((ImageView)this.infoButton).setColorFilter(activity.getResources().getColor(R.color.cydelix_grey50));
            this.infoButton.setOnClickListener(this);
        }

        // Outside trainer mode the item finishes at once as correct. In trainer mode the branches
        // below set what ends it.
        if(!trainerMode) {
            this.finish(true);
        } else if(item.getType().intValue() == 3) {
            // Type-3 items finish as correct after 4 s. needsCompletion stays false, so no score
            // is recorded.
            this.itemLayout.postDelayed(new DelayedAdvance(this), 4000L);
        } else if(parser.isPopupOnly()) {
            // Popup-only text plays the sound and then finishes, with no score recorded.
            this.scheduleAdvance(true);
        } else if(trainerType == TrainerType.DICTATEFILLIN) {
            this.needsCompletion = true;
            this.scheduleAdvance(false);
        } else if(trainerType == TrainerType.SPEAK) {
            this.needsCompletion = true;
            UserPreferences.getInstance();
            // With the microphone enabled, a record bar is added to the container's speak slot and
            // its callbacks end the item. Without it, the item plays its sound and finishes.
            if(UserPreferences.isMicEnabled()) {
                this.recordBar = new AudioRecordBar(this.activity);
                this.recordBar.setListener(this);
                ViewGroup speakContainer = (ViewGroup)this.container.findViewById(R.id.dialog_speak_trainer_container);
                speakContainer.addView(this.recordBar);
                speakContainer.setVisibility(View.VISIBLE);
            } else {
                this.scheduleAdvance(true);
            }
        } else {
            // Remaining interactive types end only through onAnswer.
            this.needsCompletion = true;
        }

    }

    public final View getView() {
        return this.itemLayout;
    }

    /**
     * Score and progress are handled only while needsCompletion is set. The finished flag and the
     * listener call happen on every call, repeats included.
     */
    void finish(boolean correct) {
        if(this.needsCompletion) {
            TrainerScores.recordScore(this.item.getId(), this.answerState);
            this.activity.advanceProgress();
            this.needsCompletion = false;
        }

        this.finished = true;
        if(this.listener != null) {
            this.listener.onAdvance(correct);
        }

    }

    public final void onClick(View view) {
        switch(view.getId()) {
        case R.id.dialog_trainer_info_left:
        case R.id.dialog_trainer_info_right:
            ((InfoTextPopup)this.activity.findViewById(R.id.trainer_overlay)).showText(this.item.getLocalizedInfoText());
            break;
        case R.id.dialog_trainer_item_learnLayout:
            // Replays only after the item has finished and while no trainer sound is playing.
            // proceed(false) plays the sound without finishing again afterwards.
            if(!this.activity.getTrainerHelper().isPlaying() && this.finished) {
                this.proceed(false);
            }
            break;
        // Swaps the translation button for the reference text it hid.
        case R.id.dialog_trainer_item_translation_button:
            view.setVisibility(View.GONE);
            this.itemLayout.findViewById(R.id.dialog_trainer_item_refText).setVisibility(View.VISIBLE);
        }

    }

    /**
     * When a recording exists it is played instead of the item sound. Otherwise advance handles
     * playback.
     */
    public final void proceed(boolean advanceOnCompletion) {
        if(this.recordBar != null) {
            if(this.recordBar.hasRecording()) {
                this.recordBar.playRecording(advanceOnCompletion);
            } else {
                this.advance(advanceOnCompletion);
            }
        } else {
            this.advance(advanceOnCompletion);
        }

    }

    /**
     * A sound id of 0 finishes at once using answerState. Otherwise the sound plays 100 ms later.
     * This becomes the completion listener only when proceed is true, so with false the playback
     * ends with no further action.
     */
    private void advance(boolean proceed) {
        if(this.item.getSoundId().intValue() == 0) {
            this.finish(this.answerState == 0);
        } else {
            this.activity.getTrainerHelper().setCompletionListener(proceed?this:null);
            if(proceed) {
                this.activity.getTrainerHelper().setInterruptible(true);
            }
            this.itemLayout.postDelayed(new DelayedTrainerScroll(this), 100L);
        }
    }

    /**
     * Forces the item to finish with the current answer. The score is still recorded at most once.
     */
    public final void refresh() {
        this.finish(this.answerState == 0);
    }

    private void hideRecordBar() {
        if(this.recordBar != null) {
            this.recordBar.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the record bar and finishes as correct, whatever answerState holds.
     */
    public final void onFinished() {
        this.recordBar.setVisibility(View.GONE);
        this.finish(true);
    }

    /**
     * Finishes as correct and leaves the record bar visible.
     */
    public final void onSkip() {
        this.finish(true);
    }

    /**
     * Hides the record bar and replays the item sound, then finishes after it.
     */
    public final void onRetry() {
        this.hideRecordBar();
        this.scheduleAdvance(true);
    }

    /**
     * Stores the score. Only a score of 0 loads the correct-answer sound into the activity's
     * SoundPool.
     */
    public final void onAnswer(int correctness) {
        this.answerState = correctness;
        if(correctness == 0) {
            this.activity.getSoundPool().load(this.activity, R.raw.cydelix_correct, 1);
        }

        // DICTATEFILLIN items open the info popup with this as its dismiss listener, or finish
        // directly when there is no info button. Other types play the item sound and then finish.
        if(this.itemType == TrainerType.DICTATEFILLIN) {
            if(this.infoButton != null) {
                this.infoButton.setVisibility(View.VISIBLE);
                ((InfoTextPopup)this.activity.findViewById(R.id.trainer_overlay)).setDismissListener(this);
                this.itemLayout.post(new InfoClickTask(this));
            } else {
                this.finish(correctness == 0);
            }
        } else {
            this.scheduleAdvance(true);
        }

    }

    /**
     * Loads the wrong-answer sound and leaves answerState unchanged.
     */
    public final void onWrongAnswer() {
        this.activity.getSoundPool().load(this.activity, R.raw.cydelix_wrong, 1);
    }

    /**
     * Marks playback interruptible only when proceed is true. Stores proceed for onCompletion,
     * then starts the sound 500 ms later through DelayedFinish.
     */
    private void scheduleAdvance(boolean proceed) {
        this.activity.getTrainerHelper().setCompletionListener(this);
        if(proceed) {
            this.activity.getTrainerHelper().setInterruptible(true);
        }

        this.advanceAfterAudio = proceed;
        this.itemLayout.postDelayed(new DelayedFinish(this), 500L);
    }

    /**
     * Also runs with a null player when DelayedFinish finds no sound. Playback is first made
     * non-interruptible again.
     */
    public final void onCompletion(MediaPlayer player) {
        this.activity.getTrainerHelper().setInterruptible(false);
        // Outside DICTATEFILLIN, an item with an info button reveals it and opens its popup, with
        // this as dismiss listener, instead of finishing here. Otherwise the item finishes only if
        // advanceAfterAudio was set.
        if(this.infoButton != null && this.itemType != TrainerType.DICTATEFILLIN) {
            this.infoButton.setVisibility(View.VISIBLE);
            ((InfoTextPopup)this.activity.findViewById(R.id.trainer_overlay)).setDismissListener(this);
            this.itemLayout.post(new DelayedInfoClick(this));
        } else if(this.advanceAfterAudio) {
            this.finish(this.answerState == 0);
        }

    }

    public final void setItemVisibility(int visibility) {
        this.itemLayout.setVisibility(visibility);
    }

    /**
     * Does nothing without a record bar. Otherwise it hides and cancels the recording, then
     * replays the sound and finishes after it.
     */
    public final void restartRecording() {
        if(this.recordBar != null) {
            this.hideRecordBar();
            this.recordBar.cancelRecording();
            this.scheduleAdvance(true);
        }

    }

}
