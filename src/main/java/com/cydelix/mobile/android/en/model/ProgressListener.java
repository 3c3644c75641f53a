package com.cydelix.mobile.android.en.model;

/**
 * This interface is implemented by other classes, in order
 * to notify them about an event occurred during an asynchronous
 * task.
 */
public interface ProgressListener {
	/*
	 * Called when the sync has finished or was cancelled
	 */
	public void onFinished();

	/*
	 * Called when the sync is starting
	 */
	public void onStarted();
}
