package com.cydelix.mobile.android.en.trainer;

import android.content.Context;
import android.content.res.Resources;

/**
 * A helper class for measuring screen dimensions
 */
public class ScreenScale {
    public static float scale = 1;
    public static float fontScale  = 1;
    private static boolean initialized = false; 
    public static float pxPerDp = 1f;
    
    /**
     * Convert pixels to dp
     * @param dip value in pixels
     * @return dp
     */
    public static int pxToDp(final int dip) {
        // Example: density 2 gives pxPerDp 0.5, so 100 px becomes 50 dp. Before init, pxPerDp is 1
        // and values pass unchanged.
        return (int) (dip * pxPerDp + 0.5f);
    }

    /**
     * Init scale factors from display metrics
     * @param ctx context
     */
    public static void init(final Context ctx) {
        // Must run before pxToDp for the result to reflect the display.
        pxPerDp = 1f / ctx.getResources().getDisplayMetrics().density;
        initialized = true;
    }
    
    /**
     * Convert dp to pixels
     * @param dp value in dp
     * @param ctx context
     * @return equivalent in pixels
     */
    public static int dpToPx(final float dp, final Context ctx){
        Resources r = ctx.getResources();
        // Adding 0.5 rounds to nearest: 10 dp at density 1.5 gives 15.
        return (int) (r.getDisplayMetrics().density * dp + 0.5f);
    }
}
