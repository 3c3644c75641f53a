/*
 * Streams one URL into one file: create binds the pair, setListener optionally attaches a
 * listener, and download copies the response in 8 KB chunks and returns the byte count. With no
 * listener the download runs with no progress reports and cannot be cancelled.
 */
package com.cydelix.mobile.android.en.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL into a file, telling the listener the percentage done and stopping when the
 * listener says it is cancelled. A cancelled or failed download leaves no file behind.
 */
public final class FileDownloader {
    private final URL url;
    private final File file;
    private DownloadProgressListener listener;

    private FileDownloader(URL url, File file) {
        this.url = url;
        this.file = file;
    }

    public static FileDownloader create(URL url, File file) {
        return new FileDownloader(url, file);
    }

    public final void setListener(DownloadProgressListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the number of bytes written.
     */
    public final long download() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        long done = 0;
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
            // -1 when the server sends no length; the percentage then stays 0.
            int total = connection.getContentLength();
            // Starting at -1 makes the first chunk report even at 0%.
            int reported = -1;
            byte[] buffer = new byte[8192];
            for (int read; (read = in.read(buffer)) != -1; ) {
                // Checked before each chunk is written, so the chunk read after cancelling is
                // dropped.
                if (listener != null && listener.isCancelled()) {
                    throw new InterruptedIOException("download cancelled: " + url);
                }
                out.write(buffer, 0, read);
                done += read;
                // done is a long, so done * 100 does not overflow; for total 20000, a first chunk
                // of 8192 bytes gives 40.
                int percent = total > 0 ? (int) (done * 100 / total) : 0;
                if (listener != null && percent != reported) {
                    listener.onProgress(reported = percent);
                }
            }
        } catch (IOException e) {
            // By now try-with-resources has closed both streams.
            file.delete();
            throw e;
        }
        return done;
    }
}
