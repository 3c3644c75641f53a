package com.cydelix.mobile.android.en.trainer;

/**
 * Interface for trainer callbacks
 */
public interface TrainerCallback {
	/**
	 * Notify the callback that the trainer has finished
	 */
	void onFinished();

	/**
	 * Notify the callback that the trainer has restarted
	 */
	void onRestarted();
}
