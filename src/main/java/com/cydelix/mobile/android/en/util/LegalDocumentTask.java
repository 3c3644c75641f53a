package com.cydelix.mobile.android.en.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.cydelix.mobile.android.en.api.ServerSettings;
import com.cydelix.mobile.android.en.model.LanguageManager;
import com.cydelix.mobile.android.en.model.UserPreferences;

/**
 * Downloads the HTML document for key into the app files directory. Only "terms", "privacy" and
 * "imprint" have a stored download date, so any other key is downloaded on every run.
 */
public final class LegalDocumentTask extends AsyncTask {
    private DoneListener listener;
    private boolean forceDownload;
    private boolean isTerms;
    private boolean isPrivacy;
    private boolean isImprint;
    private String localPath;
    private String url;

    @Override
    protected final Object doInBackground(Object[] params) {
        // 604800000 ms is 7 days. A date that was never stored reads as 0, so the first run always
        // downloads.
        boolean shouldDownload = true;
        // Without forcing, documents are downloaded again only after a week
        if (!forceDownload) {
            if (isTerms) {
                UserPreferences.getInstance();
                if (UserPreferences.context.getSharedPreferences(
                        "userInfo", 0).getLong("termsDate", 0L)
                        + 604800000L >= System
                        .currentTimeMillis())
                    shouldDownload = false;
            } else if (isPrivacy) {
                UserPreferences.getInstance();
                if (UserPreferences.context.getSharedPreferences(
                        "userInfo", 0).getLong("privacyDate", 0L)
                        + 604800000L >= System
                        .currentTimeMillis())
                    shouldDownload = false;
            } else if (isImprint) {
                UserPreferences.getInstance();
                if (UserPreferences.context.getSharedPreferences(
                        "userInfo", 0).getLong("imprintDate", 0L)
                        + 604800000L >= System
                        .currentTimeMillis())
                    shouldDownload = false;
            }
            // Returning false means onPostExecute stores no new date.
            if (!shouldDownload)
                return false;
        }

        return Boolean.valueOf(SoundDownloader.downloadFile(url, localPath));
    }

    @Override
    protected final void onPostExecute(Object result) {
        Boolean done = (Boolean) result;
        super.onPostExecute(result);

        // The date is stored only after a successful download, so a failed one is retried on the
        // next run.
        if (done.booleanValue()) {
            if (isTerms) {
                UserPreferences.getInstance();
                long downloadTime = System.currentTimeMillis();
                SharedPreferences.Editor editor = UserPreferences.context
                        .getSharedPreferences("userInfo", 0).edit();
                editor.putLong("termsDate", downloadTime);
                editor.commit();
            } else if (isPrivacy) {
                UserPreferences.getInstance();
                long downloadTime = System.currentTimeMillis();
                SharedPreferences.Editor editor = UserPreferences.context
                        .getSharedPreferences("userInfo", 0).edit();
                editor.putLong("privacyDate", downloadTime);
                editor.commit();
            } else if (isImprint) {
                UserPreferences.getInstance();
                long downloadTime = System.currentTimeMillis();
                SharedPreferences.Editor editor = UserPreferences.context
                        .getSharedPreferences("userInfo", 0).edit();
                editor.putLong("imprintDate", downloadTime);
                editor.commit();
            }
        }
        // The listener is notified whether or not anything was downloaded.
        if (listener != null)
            listener.onDone();
    }

    /**
     * Example: key "terms" saves to "<filesDir>/terms.html" from
     * "<baseUrl>terms.embed?locale=<reference language code>".
     */
    public LegalDocumentTask(Context context, String key) {
        String baseUrl = ServerSettings.legal;
        url = baseUrl + key
                + ".embed?locale="
                + LanguageManager.getReferenceLanguage().getCode();
        localPath = context.getFilesDir().getPath().toString() + "/" + key
                + ".html";
        new StringBuilder("key=").append(key).append(",url=").append(url)
                .append(",path=").append(localPath);
        isTerms = key.compareTo("terms") == 0;
        isPrivacy = key.compareTo("privacy") == 0;
        isImprint = key.compareTo("imprint") == 0;
    }

    /**
     * Always bypasses the one-week check and registers the listener.
     */
    public LegalDocumentTask(Context context, String key, boolean force,
                             DoneListener actionListener) {
        this(context, key);
        forceDownload = true;
        listener = actionListener;
    }
}
