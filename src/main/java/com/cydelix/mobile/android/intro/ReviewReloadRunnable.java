package com.cydelix.mobile.android.intro;

// Referenced classes of package com.cydelix.mobile.android.en:
//            ReviewManagerActivity

final class ReviewReloadRunnable
    implements Runnable
{

    final ReviewManagerActivity activity;

    /**
     * Runs the activity's access$2400 step with false each time this is posted.
     */
    @Override
    public final void run()
    {
        ReviewManagerActivity.access$2400(activity, false);
    }

    ReviewReloadRunnable(ReviewManagerActivity reviewmanageractivity)
    {
        activity = reviewmanageractivity;
    }
}
