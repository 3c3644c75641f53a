/*
 * Shows one row of the first, listening pass: it scrolls to the row's solution and arms a
 * 10-second timeout in case audio completion never arrives. It then plays the row's sound, reveals
 * the solution and advances currentIndex for the next row.
 */
package com.cydelix.mobile.android.en.trainer;

import android.view.View;

final class ConjugationRowRunnable
        implements Runnable
{

    final ConjugationTrainer conjugationTrainer;

    ConjugationRowRunnable(ConjugationTrainer conjugationtrainer)
    {
        conjugationTrainer = conjugationtrainer;
    }

    @Override
    public final void run()
    {
        View view = (View) conjugationTrainer.solutionViews.get(conjugationTrainer.currentIndex);
        conjugationTrainer.scrollToView(view);
        conjugationTrainer.timeoutTask = new ConjugationTimeoutTask(conjugationTrainer);
        conjugationTrainer.timer.schedule(conjugationTrainer.timeoutTask, 10000L);
        conjugationTrainer.getAudioController().play(((Integer) conjugationTrainer.solutionIds.get(conjugationTrainer.currentIndex)).intValue());
        view.setVisibility(View.VISIBLE);
        conjugationTrainer.currentIndex++;
    }
}
