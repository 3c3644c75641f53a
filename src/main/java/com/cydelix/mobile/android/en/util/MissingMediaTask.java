/*
 * Collects the sound and image ids of trainer items that are not yet available locally into lists
 * under "soundIds" and "imageIds". It then passes that map to ReviewSpotting.onMissingIds on the
 * UI thread.
 */
package com.cydelix.mobile.android.en.util;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.cydelix.mobile.android.en.daomodel.TrainerItem;
import com.cydelix.mobile.android.en.model.ReviewSpotting;

public final class MissingMediaTask extends AsyncTask {
    private List items;
    private Map missingIds;

    @Override
    protected final Object doInBackground(Object[] params) {
        // Each item, including a null one, produces one progress step; the loop stops at the first
        // check that finds the task cancelled.
        if (!isCancelled()) for (Iterator iterator = items.iterator();
                                 iterator.hasNext(); ) {
            if (isCancelled()) {
                break;
            }

            TrainerItem trainerItem = (TrainerItem) iterator.next();
            if (trainerItem != null) {
                // An id of 0 means no media and is never checked; a missing id that appears again
                // is added again.
                if (trainerItem.getSoundId().intValue() != 0) {
                    if (!SoundPlayer.isAvailable(trainerItem
                            .getSoundId().intValue())) {
                        List list1 = (List) missingIds.get("soundIds");
                        list1.add(trainerItem.getSoundId());
                    }
                }

                if (trainerItem.getImageId().intValue() != 0) {
                    if (!ImageCache.isImageAvailable(trainerItem
                            .getImageId().intValue())) {
                        List list1 = (List) missingIds.get("imageIds");
                        list1.add(trainerItem.getImageId());
                    }
                }
            }

            publishProgress(new Integer[0]);
        }

        // After cancellation AsyncTask calls onCancelled instead of onPostExecute, so the partial
        // map is not delivered.
        return missingIds;
    }

    @Override
    protected final void onPostExecute(Object result) {
        Map http_result = (Map) result;
        ReviewSpotting.getInstance().onMissingIds(http_result);
    }

    @Override
    protected final void onProgressUpdate(Object[] progress) {
        ReviewSpotting.getInstance().onProgress();
    }

    public MissingMediaTask(List item_ids) {
        missingIds = new HashMap();
        items = item_ids;
        missingIds.put("soundIds", new ArrayList());
        missingIds.put("imageIds", new ArrayList());
    }
}
