/*
 * Downloads one tutorial's zip in the background: it asks the API for a download URL, fetches the
 * zip into the temp directory and extracts it into the images and sounds directories. Progress
 * travels from the downloader through DownloadProgressAdapter and publishProgress to
 * onProgressUpdate, which forwards it to the listener on the main thread. onPostExecute marks the
 * tutorial downloaded on success and deletes the temp zip. It then notifies the listener, sends a
 * local "packageDownloadFinished" broadcast and removes the tutorial from TutorialDownloader's
 * store.
 */
package com.cydelix.mobile.android.en.util;

import android.content.Intent;
import android.os.AsyncTask;

import com.cydelix.mobile.android.intro.AppUtils;
import com.cydelix.mobile.android.en.api.ApiClient;
import com.cydelix.mobile.android.en.api.ApiResponse;
import com.cydelix.mobile.android.en.daomodel.Tutorial;
import com.cydelix.mobile.android.en.model.DownloadListener;
import com.cydelix.mobile.android.en.model.LanguageManager;
import com.cydelix.mobile.android.en.model.TutorialDownloader;
import com.reporting.analytics.ErrorReporter;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public final class TutorialDownloadTask extends AsyncTask {

	private File zipFile;
	/**
	 * Last published progress value, replayed to a listener attached later.
	 */
	private int progress;
	private Tutorial tutorial;
	/**
	 * Response of the URL request, replaced by one built from any download or extraction
	 * exception; onPostExecute reads its error code.
	 */
	private ApiResponse response;
	private FileFetcher fetcher;
	private DownloadListener listener;
	private TutorialDownloader store;

	public TutorialDownloadTask(Tutorial tutorial) {
		progress = 0;
		fetcher = new UrlFileFetcher();
		store = TutorialDownloader.getInstance();
		this.tutorial = tutorial;
	}

	public final void setListener(DownloadListener listener) {
		this.listener = listener;
		// Replays the latest progress so a listener attached mid-download shows the current state
		// at once.
		if(listener != null) listener.onProgress(progress);
	}

	@Override
	protected final Object doInBackground(Object aobj[]) {
		return downloadZip();
	}

	@Override
	protected final void onPostExecute(Object obj) {
		Long result = (Long)obj;
		new StringBuilder("download finished: error ").append(response.getError());
		new StringBuilder("download finished: error code").append(response.getErrorCode());
		new StringBuilder("download finished: result size").append(result);
		// Success needs both error code 0 and a nonzero downloaded size.
		if (response.getErrorCode() == 0 && result.longValue() != 0) {
			tutorial.markDownloaded();
		}
		deleteTempZip();
		if(listener != null) {
			// On success the listener gets onStart, otherwise onFinished.
			if (response.getErrorCode() == 0 && result.longValue() != 0) {
				listener.onStart();
			} else {
				listener.onFinished();
			}
		}
		android.support.v4.content.LocalBroadcastManager.getInstance(AppUtils.appContext)
		.sendBroadcast(new Intent("packageDownloadFinished"));
		store.removeDownload(tutorial);
	}

	@Override
	protected final void onProgressUpdate(Object aobj[]) {
		// Runs on the main thread; only the first value is used.
		Integer ainteger[] = (Integer[])aobj;
		if(listener != null) listener.onProgress(ainteger[0].intValue());
		progress = ainteger[0];
		new StringBuilder("progress: ").append(ainteger[0].intValue());
	}

	/**
	 * Exposes the protected publishProgress to DownloadProgressAdapter.
	 */
	final void publishDownloadProgress(Integer[] values) {
		publishProgress(values);
	}
	
	/** Downloads and extracts the tutorial's zip; returns the downloaded size, or 0. */
	private Long downloadZip() {
		long ctr = 0L;
		if (isCancelled()) {
			return Long.valueOf(0L);
		}
		String name = tutorial.getName();
		List dataValues = new ArrayList();
		dataValues.add(new BasicNameValuePair("learning_language", LanguageManager.getLearningLanguage().getLocaleCode()));
		// The file list is a JSON array string, so name "basics" gives ["basics.zip"].
		dataValues.add(new BasicNameValuePair("files", (new StringBuilder("[\"")).append(name).append(".zip\"]").toString()));
		ApiResponse obtainDownloadUrl = ApiClient.request("api2/download_urls", dataValues);
		response = obtainDownloadUrl;
		URL zipUrl;
		// A failed request or a cancellation leaves no URL, and the method then returns 0.
		if (obtainDownloadUrl.getErrorCode() == 0 && !isCancelled()) {
			zipUrl = extractUrl(obtainDownloadUrl.getData());
		} else {
			zipUrl = null;
		}
		if (zipUrl == null) {
			ctr = 0L;
			return ctr;
		} else {
			try {
				final File ymDir = new File(AppUtils.getTmpDir());
				ymDir.mkdirs();
				zipFile = new File(ymDir, tutorial.getName() + ".zip");
				FileDownloader downloader = fetcher.fetch(zipUrl, zipFile);
				downloader.setListener(new DownloadProgressAdapter(this));
				ctr = downloader.download();
				ZipExtractor.extract(zipFile.getAbsolutePath(), AppUtils.getImagesDir(), AppUtils.getSoundsDir());
			} catch (Exception e) {
				ErrorReporter.report(e);
				if (zipFile != null) zipFile.delete();
				response = ApiResponse.fromException(e, 2000);
			}
			return Long.valueOf(ctr);
		}
	}

	@Override
	protected final void onCancelled() {
		// A cancelled task skips onPostExecute, so the temp zip is removed here instead.
		deleteTempZip();
	}

	private void deleteTempZip() {
		StringBuilder sb = new StringBuilder();
		sb.append(AppUtils.getTmpDir());
		sb.append(tutorial.getName()).append(".zip");
		new File(sb.toString()).delete();
	}

	/**
	 * Expects a JSON array whose first object has a "url" string; any cast, index or URL error is
	 * reported and gives null, which makes downloadZip return 0.
	 */
	private static URL extractUrl(Object obj) {
		URL packageUrl = null;
		try {
			JSONArray responseArray = (JSONArray)obj;
			JSONObject responseData = (JSONObject)responseArray.get(0);
			packageUrl = new URL((String)responseData.get("url"));
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
		return packageUrl;
	}
}
