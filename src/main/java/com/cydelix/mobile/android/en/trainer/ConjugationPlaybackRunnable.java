/*
 * Posted by ConjugationTrainer.onAnswer half a second after an answer, it plays the current row's
 * sound and advances currentIndex; that audio's completion then moves the second pass on.
 */
package com.cydelix.mobile.android.en.trainer;

final class ConjugationPlaybackRunnable
        implements Runnable
{

    final ConjugationTrainer conjugationTrainer;

    ConjugationPlaybackRunnable(ConjugationTrainer conjugationtrainer)
    {
        conjugationTrainer = conjugationtrainer;
    }

    @Override
    public final void run()
    {
        conjugationTrainer.getAudioController().play(((Integer) conjugationTrainer.solutionIds.get(conjugationTrainer.currentIndex++)).intValue());
    }
}
