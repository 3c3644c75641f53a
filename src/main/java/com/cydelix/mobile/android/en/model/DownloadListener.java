/*
 * Callbacks for a download's start, its progress updates and its completion.
 */
package com.cydelix.mobile.android.en.model;

public interface DownloadListener {

  public void onStart();

  public void onProgress(int progress);

  public void onFinished();

}
