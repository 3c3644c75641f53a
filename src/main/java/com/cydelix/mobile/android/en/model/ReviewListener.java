package com.cydelix.mobile.android.en.model;

/**
 * A simple interface for synchronizing the interfaces when
 * the review spotter requests missing files to be fetched
 * from the server.
 */
public interface ReviewListener {
    /**
     * Receives the percentage from ReviewSpotting.onProgress.
     */
    public void onProgress(final int progress);
    public void onComplete();
    /**
     * totalSize is the sum of missing image and sound ids.
     */
    public void onMissingCount(final int totalSize);
    public void onCancelled();
}
