/*
 * When run, hides the error label it was given by setting visibility 8, which is View.GONE.
 * EmailValidationTask posts it with a delay, so the error clears on its own.
 */
package com.cydelix.mobile.android.intro;

import android.widget.TextView;

final class HideErrorRunnable implements Runnable {
    HideErrorRunnable(EmailValidationTask emailvalidationtask, TextView textview) {
        task = emailvalidationtask;
        label = textview;
    }

    @Override
    public final void run() {
        int i = 8;
        label.setVisibility(i);
    }

    final EmailValidationTask task;
    final TextView label;
}
