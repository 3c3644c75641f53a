/*
 * Forwards a downloader's progress to TutorialDownloadTask, which publishes it to the main thread.
 * It also answers the downloader's cancellation queries from the task's cancelled state.
 */
package com.cydelix.mobile.android.en.util;

final class DownloadProgressAdapter implements DownloadProgressListener {

	final TutorialDownloadTask task;
	
	DownloadProgressAdapter(TutorialDownloadTask tutorialDownloadTask) {
		this.task = tutorialDownloadTask;
	}

	@Override
	public final void onProgress(int progress) {
		task.publishDownloadProgress(new Integer[] {progress});
	}

	@Override
	public final boolean isCancelled() {
		return task.isCancelled();
	}
}
