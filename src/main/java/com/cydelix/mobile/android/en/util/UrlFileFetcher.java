package com.cydelix.mobile.android.en.util;

import java.io.File;
import java.net.URL;

public final class UrlFileFetcher extends FileFetcher {

    /**
     * Constructs an instance of {@link FileDownloader}.
     *
     * @param url              - a {@link URL} to fetch the file from
     * @param pathToFileOnSDCard - the file where the download should be saved
     */
    @Override
    public final FileDownloader fetch(URL url, File pathToFileOnSDCard) {
        // Only delegates, so all download behavior comes from FileDownloader.create.
        return FileDownloader.create(url, pathToFileOnSDCard);
    }
}
