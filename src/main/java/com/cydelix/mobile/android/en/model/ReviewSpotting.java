package com.cydelix.mobile.android.en.model;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.cydelix.mobile.android.intro.AppUtils;
import com.cydelix.mobile.android.en.database.ContentDatabase;
import com.cydelix.mobile.android.en.database.UserDataStore;
import com.cydelix.mobile.android.en.util.AsyncTaskExecutor;
import com.cydelix.mobile.android.en.util.MediaPreloadTask;
import com.cydelix.mobile.android.en.util.MissingMediaTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * This is a service class for spotting reviews and starting
 * the prefetching process for missing media items, i.e. the
 * items that are now queued for review, but are missing some
 * sound or image file to display properly.
 */
public final class ReviewSpotting {

    /**
     * Only one downloader runs at a time: it is non-null from start until onMissingIds receives
     * its result.
     */
    private MissingMediaTask downloader;
    private List receivers = new ArrayList();
    private List pendingTasks = new ArrayList();

    /* Tasks and current progress of download */
    private AtomicInteger doneCount = new AtomicInteger();
    private AtomicInteger finishedCount = new AtomicInteger();
    private int totalItems;

    /* Status of the spotting */
    private static ReviewSpotting instance;
    private Map missingIds = Collections.emptyMap();
    private boolean active = false;

    public static ReviewSpotting getInstance()
    {
        if (instance == null) {
            instance = new ReviewSpotting();
        }
        return instance;
    }

    public boolean toggleSpotting(final ReviewListener receiver)
    {
        // Turning spotting off cancels every task, notifies receivers with onCancelled, and resets
        // all state.
        if (active) {
            // Deactivate the spotting and clean up
            this.missingIds.clear();
            for(Object o: this.pendingTasks) {
                MediaPreloadTask task = (MediaPreloadTask) o;
                task.cancel(true);
            }
            if(this.downloader != null)
                this.downloader.cancel(true);
            for(Object o: this.receivers) {
                ReviewListener listener = (ReviewListener) o;
                listener.onCancelled();
            }
            this.pendingTasks.clear();
            this.downloader = null;
            this.receivers.clear();
            this.doneCount.set(0);
            this.finishedCount.set(0);
            this.active = false;
            return false;

        } else {
           this.active = true;

            // A scan already running only gains the new receiver instead of starting a second one.
            if (this.downloader != null) {
                if(!this.receivers.contains(receiver))
                    this.receivers.add(receiver);
            } else {
                //  Launch the download process by looking up all the
                //  relevant item ids (scores)
            	
            	// announce that the spotting has started
            	Intent fm = new Intent("reviewSpottingStarted");
            	LocalBroadcastManager.getInstance(AppUtils.currentActivity).sendBroadcast(fm);

            	// get all scored item ids
            	List itemIds = UserDataStore.getInstance().getAllScoredItemIds();

            	// then use those ids to load the corresponding trainer
            	// items and hand them to the downloader
            	List items = ContentDatabase.loadTrainerItemsByIds(itemIds);
                // totalItems first counts trainer items and is replaced by the missing file count
                // in downloadMissing.
                this.totalItems = items.size();

                this.downloader = new MissingMediaTask(items);

                if(!this.receivers.contains(receiver)){
                    this.receivers.add(receiver);
                }

                AsyncTaskExecutor.execute(this.downloader);
            }
            return true;
        }
    }

    private void downloadMissing()
    {
        // send a download started notification
        Intent fm = new Intent("reviewDownloadStarted");
        LocalBroadcastManager.getInstance(AppUtils.currentActivity).sendBroadcast(fm);

        List sounds = (List) this.missingIds.get("soundIds");
        List images = (List) this.missingIds.get("imageIds");
        this.totalItems = sounds.size() + images.size();

        // split the items and create tasks
        int spu = Math.round(sounds.size() / 3F);
        int ipu = Math.round(images.size() / 3F);
        int soffs = 0;
        int ioffs = 0;
        for(int i=0; i<3; ++i) {
            List si, ii;
            if(i == 2) {
                si = sounds.subList(soffs, sounds.size());
                ii = images.subList(ioffs, images.size());
            } else {
                si = sounds.subList(soffs, soffs + spu);
                ii = images.subList(ioffs, ioffs + ipu);
            }

            Map splitIds = new HashMap();
            splitIds.put("soundIds", si);
            splitIds.put("imageIds", ii);
            MediaPreloadTask task = new MediaPreloadTask(splitIds);
            this.pendingTasks.add(task);

            soffs += spu;
            ioffs += ipu;
        }

        // Now start the tasks
        for(Object o: this.pendingTasks) {
            MediaPreloadTask task = (MediaPreloadTask) o;
            AsyncTaskExecutor.execute(task);
        }
    }

    public boolean isBusy()
    {
        // Busy covers both phases: the scan for missing ids and the three preload tasks.
        return (this.downloader != null) || (this.pendingTasks.size() > 0);
    }

    public void removeReceiver(final ReviewListener receiver)
    {
        this.receivers.remove(receiver);
    }

    public void onPartDone()
    {
        int finishedTasks = this.finishedCount.incrementAndGet();
        // The threshold of 3 matches the three tasks created in downloadMissing.
        if(finishedTasks >= 3) { // all media tasks are done
            for(Object o: this.receivers) {
                ReviewListener listener = (ReviewListener) o;
                if (this.pendingTasks.size() > 0) {
                    listener.onComplete();
                }
            }
            // Counters and lists are reset so a later run starts from zero.
            this.finishedCount.set(0);
            this.receivers.clear();
            this.pendingTasks.clear();
            this.doneCount.set(0);
            this.missingIds.clear();
            this.active = false;
        }
    }

    public void addReceiver(final ReviewListener receiver)
    {
        if(!this.receivers.contains(receiver)) {
            this.receivers.add(receiver);
        }
        // A new receiver gets the current progress at once.
        receiver.onProgress(this.totalItems > 0 ? (this.doneCount.get() * 100) / this.totalItems : 0);
    }

    public void onProgress()
    {
        int done = doneCount.incrementAndGet();
        // This is a percentage of all missing files, e.g. 3 done of 12 gives 25.
        int progress = (done * 100) / this.totalItems;

        for(Object o: this.receivers) {
            ReviewListener listener = (ReviewListener) o;
            if (this.pendingTasks.size() > 0) {
                listener.onProgress(progress);
            }
        }
    }

    public void onMissingIds(final Map missingIds)
    {
        int count = ((List) missingIds.get("imageIds")).size() +
                    ((List) missingIds.get("soundIds")).size();
        // The map is kept only when there is something to download.
        if(count > 0) this.missingIds = missingIds;

        // notify the receivers about the number of
        // missing files
        if (this.downloader != null) {
            for(Object o: this.receivers) {
                ReviewListener listener = (ReviewListener) o;
                listener.onMissingCount(count);
            }
        }
        // The scan is over, so clearing the downloader lets isBusy rely on pendingTasks alone.
        this.downloader = null;

        // Reset the progress counter and start
        // downloading the missing files
        this.doneCount.set(0);
        if(count > 0){
            downloadMissing();
        }else{
            // With nothing missing, spotting ends without starting preload tasks.
            this.active = false;
        }
    }
}
