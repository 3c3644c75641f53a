/*
 * Background task that walks a list of trainer items and fills one media cache per run. With the
 * flag true it downloads each item's sound; with the flag false it ensures each item's image.
 * SyncManager.loadMedia starts two of these over the same list, one per flag value, and waits for
 * both.
 */
package com.cydelix.mobile.android.en.model;

import android.os.AsyncTask;

import com.cydelix.mobile.android.en.daomodel.TrainerItem;
import com.cydelix.mobile.android.en.util.ImageCache;
import com.cydelix.mobile.android.en.util.SoundPlayer;

import java.util.Iterator;
import java.util.List;

final class MediaLoadTask extends AsyncTask<Object, Void, Void> {

	final SyncManager owner;

	private List items;
	private boolean isVideo;

	/**
	 * The execute arguments are ignored because the list comes from the constructor. Null entries
	 * are skipped, and an exception from either cache call ends the whole run, which loadMedia
	 * then sees as an ExecutionException.
	 */
	protected final Void doInBackground(final Object[] params) {
		final Iterator iterator = items.iterator();
		while(iterator.hasNext()) {
			final TrainerItem item = (TrainerItem) iterator.next();
			if (item != null) {
				if (isVideo) {
					SoundPlayer.downloadIfMissing(item.getSoundId().intValue());   			   // put sound into cache
				} else {
					ImageCache.ensureImage(item.getImageId().intValue());     		   			   // put image into cache
				}
			}
		}
		return null;
	}

	public MediaLoadTask(SyncManager syncManager, List items, boolean isVideo) {
		super();
		this.owner = syncManager;
		this.items = items;
		this.isVideo = isVideo;
	}
}
