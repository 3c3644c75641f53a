package com.cydelix.mobile.android.en.util;

import android.os.Build;
import android.support.v4.media.session.MediaSessionCompat;

/**
 * The player's transport controls: play, pause, next, previous and stop, from the notification
 * buttons and the review screen. The notification offers Pause while playing and Play otherwise.
 */
final class MediaSessionCallback extends MediaSessionCompat.Callback {

	final VocabularyPlayerService service;

	MediaSessionCallback(VocabularyPlayerService service) {
		this.service = service;
	}

	@Override
	public void onPlay() {
		service.playCurrent();
		if (Build.VERSION.SDK_INT >= 21 && !service.singlePlay) {
			service.showNotification(service.createAction(android.R.drawable.ic_media_pause, "Pause", "com.cydelix.mobile.android.action_pause"));
		}
	}

	@Override
	public void onPause() {
		// A sound that is about to start is dropped as well; play resumes at the same item.
		service.handler.removeCallbacksAndMessages(null);
		SoundPlayer.stop();
		if (Build.VERSION.SDK_INT >= 21 && !service.singlePlay) {
			service.showNotification(service.createAction(android.R.drawable.ic_media_play, "Play", "com.cydelix.mobile.android.action_play"));
		}
	}

	@Override
	public void onSkipToNext() {
		service.currentIndex++;
		service.playCurrent();
	}

	@Override
	public void onSkipToPrevious() {
		service.playPrevious();
	}

	@Override
	public void onStop() {
		service.handler.removeCallbacksAndMessages(null);
		SoundPlayer.stop();
		service.stopSelf();
	}
}
