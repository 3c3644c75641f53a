/*
 * Grades a finished recording and drives the bubble feedback: a pass tints it green, scores the
 * word and advances after two seconds, while a fail tints it red, shakes it and lets the learner
 * try again.
 */
package com.cydelix.mobile.android.en.trainer;

import android.graphics.PorterDuff;
import android.view.View;

import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.en.audiolib.RecordingCallback;
import com.cydelix.mobile.android.en.views.AudioState;

final class RecordingListener implements RecordingCallback {

    final CubeSpeakTrainer trainer;

    RecordingListener(CubeSpeakTrainer parent) {
        trainer = parent;
    }

    @Override
    public final void onRecordingFinished() {
        // The score is scaled and truncated, so 0.499 gives 49 and fails while 0.5 gives 50 and
        // passes.
        final int percentage = (int)(trainer.recorder.getScore() * 100);

        new StringBuilder("recording finished: ").append(percentage);

        if (percentage >= 50) {
            correct();
        } else {
            wrong();
        }

        trainer.audioButton.setState(AudioState.IDLE);
    }

    private void correct() {

        View bubble = trainer.findViewById(R.id.image_bubble_shake);
        bubble.getBackground().setColorFilter(trainer.getResources().getColor(R.color.cydelix_green), PorterDuff.Mode.MULTIPLY);

        trainer.getSoundPool().load(trainer.activity, R.raw.cydelix_correct, 1);

        TrainerScores.recordScore(trainer.currentWord.getId(), 0);
        trainer.activity.advanceProgress();
        // canAnswer stays false here, so no new attempt can start until showNextWord resets it two
        // seconds later.
        trainer.postDelayed(new CubeSpeakAdvanceRunnable(trainer), 2000);
    }

    private void wrong() {

        trainer.findViewById(R.id.image_bubble_shake)
                .getBackground()
                .setColorFilter(trainer.getResources().getColor(R.color.cydelix_red), PorterDuff.Mode.MULTIPLY);

        trainer.wrongAttempts++;
        // Exactly two: the skip button appears on the second failure and stays visible through
        // later ones until the next word hides it.
        if(trainer.wrongAttempts == 2) {
            trainer.findViewById(R.id.cubespeak_trainer_skip_button).setVisibility(View.VISIBLE);
        }

        trainer.getSoundPool().load(trainer.activity, R.raw.cydelix_wrong, 1);

        View v = trainer.findViewById(R.id.image_bubble_shake);
        // Amplitude scales with the bubble's height, e.g. 240 px gives 10.
        final ShakeAnimation shake = new ShakeAnimation(v.getHeight() / 24, 6);

        shake.setDuration(500);

        shake.setFillAfter(true);
        v.startAnimation(shake);

        trainer.postDelayed(new ClearBubbleFilterRunnable(trainer), 2000);
        // Set at once, so the learner may retry before the red tint is cleared.
        trainer.canAnswer = true;
    }
}
