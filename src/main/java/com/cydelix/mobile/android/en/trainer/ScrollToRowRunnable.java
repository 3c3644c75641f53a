/*
 * Scrolls the conjugation trainer's scroll view so the given view's top lands at the scroll view's
 * vertical middle, measured in window coordinates. For example, a view at y 900 and a scroll view
 * at y 100 with height 600 scroll by 500.
 */
package com.cydelix.mobile.android.en.trainer;

import android.view.View;

final class ScrollToRowRunnable
        implements Runnable
{

    final ConjugationTrainer conjugationTrainer;
    final View view;

    ScrollToRowRunnable(ConjugationTrainer conjugationtrainer, View view1)
    {
        conjugationTrainer = conjugationtrainer;
        view = view1;
    }

    @Override
    public final void run()
    {
        int ai[] = new int[2];
        view.getLocationInWindow(ai);
        int ai1[] = new int[2];
        conjugationTrainer.scrollView.getLocationInWindow(ai1);
        conjugationTrainer.scrollView.smoothScrollBy(0, ai[1] - ai1[1] - conjugationTrainer.scrollView.getHeight() / 2);
    }
}
