/*
 * Declares a single no-argument callback used to signal that something has changed.
 */
package com.cydelix.mobile.android.en.fragment;

public interface FragmentListener {
    void notifyChanged();
}
