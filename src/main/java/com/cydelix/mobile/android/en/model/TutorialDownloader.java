/*
 * Tracks tutorial downloads in a lazily created singleton. It keeps a task and a listener for each
 * tutorial id in two maps, guarded by the instance lock. Tasks run through AsyncTaskExecutor, and
 * an id counts as downloading until cancelDownload or removeDownload drops its entry.
 */
package com.cydelix.mobile.android.en.model;

import com.cydelix.mobile.android.en.daomodel.Tutorial;
import com.cydelix.mobile.android.en.util.AsyncTaskExecutor;
import com.cydelix.mobile.android.en.util.TutorialDownloadTask;

import java.util.HashMap;
import java.util.Map;

public final class TutorialDownloader {
  
  private static TutorialDownloader instance = null;

  private Map downloadTasks = new HashMap();
  private Map listeners = new HashMap();
  
  public static TutorialDownloader getInstance() {
    if (instance == null) {
      instance = new TutorialDownloader();
    }
    return instance;
  }
  
  private TutorialDownloader() {
  }
  
  /**
   * Starting again for the same tutorial replaces its map entries with a new task.
   */
  public final synchronized void startDownload(Tutorial tutorial, DownloadListener listener) {
    TutorialDownloadTask task = new TutorialDownloadTask(tutorial);
    task.setListener(listener);
    downloadTasks.put(tutorial.getId(), task);
    listeners.put(tutorial.getId(), listener);
    AsyncTaskExecutor.execute(task);
  }

  public final synchronized boolean isDownloading(Tutorial tutorial) {
    return downloadTasks.get(tutorial.getId()) != null;
  }
  
  /**
   * Only detaches the listener. The task keeps running and stays registered, so isDownloading
   * still returns true.
   */
  public final synchronized void pauseDownload(Tutorial tutorial) {
    listeners.remove(tutorial.getId());
    TutorialDownloadTask task = (TutorialDownloadTask) downloadTasks.get(tutorial.getId());
    if (task != null) {
      task.setListener(null);
    }
  }

  public final synchronized void setListener(Tutorial tutorial, DownloadListener listener) {
    listeners.put(tutorial.getId(), listener);
    TutorialDownloadTask task = (TutorialDownloadTask) downloadTasks.get(tutorial.getId());
    if (task != null) {
      task.setListener(listener);
    }
  }
  
  /**
   * Expects a task to be registered for this tutorial; cancel(true) may interrupt its running
   * thread.
   */
  public final synchronized void cancelDownload(Tutorial tutorial) {
    TutorialDownloadTask task = (TutorialDownloadTask) downloadTasks.get(tutorial.getId());
    task.cancel(true);
    downloadTasks.remove(tutorial.getId());
    listeners.remove(tutorial.getId());
  }
  
  /**
   * Drops both entries without cancelling the task.
   */
  public final synchronized void removeDownload(Tutorial tutorial) {
    downloadTasks.remove(tutorial.getId());
    listeners.remove(tutorial.getId());
  }
  
}
