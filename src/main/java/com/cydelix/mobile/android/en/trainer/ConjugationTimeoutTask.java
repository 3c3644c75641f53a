/*
 * The trainer's Timer runs this 10 seconds after a first-pass row starts playing, and it calls
 * onCompletion as if that row's audio had finished.
 */
package com.cydelix.mobile.android.en.trainer;

import java.util.TimerTask;

final class ConjugationTimeoutTask extends TimerTask
{

    final ConjugationTrainer conjugationTrainer;

    ConjugationTimeoutTask(ConjugationTrainer conjugationtrainer)
    {
        conjugationTrainer = conjugationtrainer;
    }

    @Override
    public final void run()
    {
        conjugationTrainer.onCompletion(null);
    }
}
