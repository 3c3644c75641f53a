/*
 * Dialog button listener that finishes the activity it was built with; isNotReady uses it so that
 * pressing OK closes that screen.
 */
package com.cydelix.mobile.android.en.database;

import android.app.Activity;
import android.content.DialogInterface;

final class FinishOnClickListener implements DialogInterface.OnClickListener
{
    final Activity activity;

    FinishOnClickListener(final Activity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which)
    {
        activity.finish();
    }
}
