/*
 * Synchronizes learning progress in one shared background task: it refreshes the login when
 * online, uploads locally completed package ids through ItemMerger, then pulls server progress
 * through TutorialManager. Receivers get onStarted before the work and onFinished after it ends or
 * is cancelled. Both end paths clear the static instance, so the next getInstance call builds a
 * new task.
 */
package com.cydelix.mobile.android.en.model;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.cydelix.mobile.android.intro.AppUtils;
import com.cydelix.mobile.android.en.api.ApiResponse;
import com.cydelix.mobile.android.en.api.ItemMerger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class ProgressSyncTask extends AsyncTask<Object, Object, Object> {

	/* Running instance of the task */
	private static ProgressSyncTask instance;

	/* Listeners */
	private List receivers = new ArrayList();

	/*
	 * This method performs the progress synchronization in the
	 * background.
	 */
	@Override
	protected Object doInBackground(Object... tasks) {

		ApiResponse loginResponse;
		// check logged-in status
		if (AppUtils.hasInternetConnection()) {

			// A failed refresh stops the sync and returns that response; with no connection the
			// login step is skipped and the sync goes on.
			if ((loginResponse = AccountService.refreshLogin()).getStatus() != 0) {
				return loginResponse;
			}
		}

		TutorialManager.getInstance();

		ApiResponse updateProgressResponse = null;
		String userName = UserPreferences.getInstance().getUserName();
		// Package progress is kept per user in preferences named "<user>_package_info", or
		// "default_package_info" when no user name is set.
		String packageInfoName = "default";
		if(!userName.equalsIgnoreCase("")){
			packageInfoName = userName;
		}
		
		SharedPreferences packageInfos = UserPreferences.getInstance().context.getSharedPreferences(packageInfoName+"_package_info", 0);
		
		List completedPackages = new ArrayList();
		Map<String, ?> keys = packageInfos.getAll();
		 
		// Each key is a package id parsed with Integer.decode and each value an Integer progress;
		// only progress above 1 counts as completed, so 2 is uploaded and 1 is not.
		for(String key : keys.keySet()) {
			Integer progress = (Integer) keys.get(key);
			if(progress > 1){
				Integer pkg_id = Integer.decode(key);
				completedPackages.add(pkg_id);
				
			}
		}
		
		if(completedPackages.size() == 0){
			// no packages to sync
		}else{
			// update progress on db
			updateProgressResponse = ItemMerger.merge(completedPackages);	
			updateProgressResponse.getData();
		}
		
		//get progress
		if(updateProgressResponse == null || updateProgressResponse.getStatus() == 0){
			// Server progress is fetched when nothing was uploaded or the upload returned status
			// 0; a failed upload response is returned as it is.
			updateProgressResponse = TutorialManager.getInstance().syncProgress();
			if(updateProgressResponse != null){
				updateProgressResponse.getStatus();
			}		
		}
		return updateProgressResponse;
	}

	/*
	 * This method is called after the synchronization task is finished.
	 * It will signal the registered listeners, and dispose the object.
	 */
	@Override
	protected void onPostExecute(Object response) {
		for(Object o: this.receivers) {
			ProgressListener receiver = (ProgressListener) o;
			receiver.onFinished();
		}
		instance = null;
	}

	/*
	 * No progress is reported during the synchronization.
	 */
	@Override
	protected void onProgressUpdate(Object... items)
	{}

	public static ProgressSyncTask getInstance()
	{
		// A finished AsyncTask cannot be executed again, so a new one replaces it.
		if (instance == null || instance.getStatus() == Status.FINISHED) {
			instance = new ProgressSyncTask();
		}
		return instance;
	}

	private ProgressSyncTask()
	{}

	public void addReceiver(final ProgressListener receiver)
	{
		if (!receivers.contains(receiver)) {
			receivers.add(receiver);
		}
	}

	public void removeReceiver(final ProgressListener receiver)
	{
		this.receivers.remove(receiver);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		for(Object o: this.receivers) {
			ProgressListener receiver = (ProgressListener) o;
			receiver.onStarted();
		}
	}

	@Override
	protected void onCancelled() {
		for(Object o: this.receivers) {
			ProgressListener receiver = (ProgressListener) o;
			receiver.onFinished();
		}
		instance = null;
	}
}
