/*
 * Produces a FileDownloader for a URL and a target file.
 */
package com.cydelix.mobile.android.en.util;

import java.io.File;
import java.net.URL;

public abstract class FileFetcher {

    public abstract FileDownloader fetch(URL url, File file);

}
