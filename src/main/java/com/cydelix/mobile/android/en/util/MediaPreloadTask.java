/*
 * Downloads the sounds and then the images listed in a map under "soundIds" and "imageIds", the
 * shape MissingMediaTask produces. It reports each id to ReviewSpotting as progress and signals
 * ReviewSpotting when done.
 */
package com.cydelix.mobile.android.en.util;

import android.os.AsyncTask;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.cydelix.mobile.android.en.model.ReviewSpotting;

public final class MediaPreloadTask extends AsyncTask {
    private Map preloadData;

    @Override
    protected final Object doInBackground(Object[] params) {
        if (!isCancelled()) {
            // Both keys must hold lists; ids of 0 or less are skipped but still count as one
            // progress step.
            List soundIds = (List) preloadData.get("soundIds");
            Iterator iterator;
            for (iterator = soundIds.iterator(); iterator.hasNext(); ) {
                // Cancellation is checked before each id. A cancelled task returns early, and
                // AsyncTask then calls onCancelled instead of onPostExecute, so onPartDone is not
                // reached.
                if (!isCancelled()) {
                    Integer soundId = (Integer) iterator.next();
                    if (soundId.intValue() > 0) {
                        SoundDownloader.downloadSound(soundId
                                .intValue());
                    }
                    publishProgress(new Integer[0]);
                } else {
                    return null;
                }
            }

            List imageIds = (List) preloadData.get("imageIds");
            // Images start only after every sound has been handled.
            for (iterator = imageIds.iterator(); iterator.hasNext(); ) {
                if (!isCancelled()) {
                    Integer imageId = (Integer) iterator.next();
                    if (imageId.intValue() > 0) {
                        ImageCache
                                .downloadImage(imageId
                                        .intValue());
                    }
                    publishProgress(new Integer[0]);
                } else {
                    return null;
                }
            }
        }

        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        ReviewSpotting.getInstance().onPartDone();
    }

    @Override
    protected final void onProgressUpdate(Object[] progress) {
        ReviewSpotting.getInstance().onProgress();
    }

    public MediaPreloadTask(Map map) {
        preloadData = map;
    }
}
