/*
 * Callback interface that takes resets and a current position within a range.
 */
package com.cydelix.mobile.android.en.views;

public interface ProgressCallback {
    void onReset();
    void onRangeChanged(int curPos, int range);
}
