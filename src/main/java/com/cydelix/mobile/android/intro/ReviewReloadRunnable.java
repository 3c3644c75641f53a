package com.cydelix.mobile.android.intro;

// Referenced classes of package com.cydelix.mobile.android.en:
//            ReviewManagerActivity

final class ReviewReloadRunnable
    implements Runnable
{

    final ReviewManagerActivity activity;

    /**
     * Clears the activity's drag flag each time this is posted, so a drag that ended outside the
     * toggle helpers does not swallow the next tap.
     */
    @Override
    public final void run()
    {
        activity.wasDragged = false;
    }

    ReviewReloadRunnable(ReviewManagerActivity reviewmanageractivity)
    {
        activity = reviewmanageractivity;
    }
}
