package com.cydelix.mobile.android.en.util;

/**
 * Told the percentage of a download as it goes; asked between chunks whether to stop.
 */
public interface DownloadProgressListener {

    void onProgress(int progress);

    boolean isCancelled();
}
