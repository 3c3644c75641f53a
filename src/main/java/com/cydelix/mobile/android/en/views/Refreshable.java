/*
 * Declares one no-argument callback, refresh, for implementers to provide.
 */
package com.cydelix.mobile.android.en.views;

public interface Refreshable {
    void refresh();
}
