package com.cydelix.mobile.android.en.util;

/**
 * Plays the sound of the service's current item.
 */
final class ServicePlaybackRunnable implements Runnable {

	final VocabularyPlayerService service;

	ServicePlaybackRunnable(VocabularyPlayerService service) {
		this.service = service;
	}

	@Override
	public final void run() {
		service.playbackHelper.play(service.currentItem.getSoundId());
	}
}
