/*
 * Callback that LegalDocumentTask invokes after each download attempt finishes.
 */
package com.cydelix.mobile.android.en.util;

public interface DoneListener {
    public void onDone();
}
