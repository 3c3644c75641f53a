/*
 * Wraps a call to AccountService.refreshLogin in a Runnable, so the refresh can be posted to a
 * handler or passed on as a task.
 */
package com.cydelix.mobile.android.intro;

import com.cydelix.mobile.android.en.model.AccountService;

final class ClearValidationRunnable
    implements Runnable
{

    ClearValidationRunnable(EmailValidationActivity emailvalidationactivity)
    {
        activity = emailvalidationactivity;
    }

    @Override
    public final void run()
    {
        AccountService.refreshLogin();
    }

    final EmailValidationActivity activity;
}
