/*
 * Callback through which TrainerItemView.finish reports whether the finished item counts as
 * correct.
 */
package com.cydelix.mobile.android.en.views;

public interface AdvanceListener {
    void onAdvance(boolean correct);
}
