/*
 * Loads the bitmap for a MyImageView on a background thread and hands it to the view on the UI
 * thread. loadImage first tries ImageCache.loadBitmap; when that yields nothing it fetches the
 * image and decodes again. Standard images are fetched through ImageCache.ensureImage. Lesson
 * images are looked up through the lesson_image_urls API, downloaded to their size-specific path,
 * and have their licence stored in ContentDatabase.
 */
package com.cydelix.mobile.android.en.util;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import com.cydelix.mobile.android.en.api.ApiClient;
import com.cydelix.mobile.android.en.api.ApiResponse;
import com.cydelix.mobile.android.en.daomodel.ImageLicense;
import com.cydelix.mobile.android.en.database.ContentDatabase;
import com.cydelix.mobile.android.en.model.LanguageManager;
import com.reporting.analytics.ErrorReporter;

final class ImageLoadTask extends AsyncTask {
    /**
     * Read for imageId, sourceMode and imageSize; imageSize serves as both the target width and
     * height for decoding.
     */
    final MyImageView imageView;

    ImageLoadTask(MyImageView imageView) {
        this.imageView = imageView;
    }

    ImageLoadTask(MyImageView imageView, byte marker) {
        this(imageView);
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return loadImage();
    }

    @Override
    protected final void onPostExecute(Object result) {
        // Runs on the UI thread; a null result leaves the view's current image unchanged.
        Bitmap bitmap = (Bitmap) result;
        if (bitmap != null) {
            this.imageView.setImageBitmap(bitmap);
        }
    }

    private Bitmap loadImage() {
        Bitmap bitmap = ImageCache.loadBitmap(this.imageView.imageId,
                this.imageView.imageSize, this.imageView.imageSize,
                this.imageView.sourceMode);
        if (bitmap == null) {
            // No failure is seen here for standard images; the second loadBitmap below simply
            // returns null if the download produced no file.
            if (this.imageView.sourceMode == ImageSize.STANDARD) {
                ImageCache.ensureImage(this.imageView.imageId);
            } else {
                // Lesson image ids are package ids offset by 1000000000
                List pids = Arrays.asList(this.imageView.imageId
                        - 1000000000);
                ApiResponse apiresponse;
                String imageSize;

                List params = new ArrayList();
                JSONArray pidsArray = new JSONArray();
                // package_ids is sent as a JSON array of strings, for example ["42"] for image
                // 1000000042.
                for (Iterator iterator = pids.iterator(); iterator.hasNext();) {
                    Integer object = (Integer) iterator.next();
                    pidsArray.put(object.toString());
                }

                params.add(new BasicNameValuePair("learning_language",
                        LanguageManager.getLearningLanguage().getLocaleCode()));
                params.add(new BasicNameValuePair("package_ids", pidsArray
                        .toString()));

                apiresponse = ApiClient.request(
                        "api2/lesson_image_urls", params);
                // Any status other than 0 ends the task with no bitmap.
                if (apiresponse.getStatus() != 0)
                    return null;
                imageSize = "";
                // The SourceSizeMap case picks the size key read from the response: 1 gives
                // "1024x768", 2 gives "640x1136", 3 gives "120x120", and any other value gives the
                // empty string.
                switch (SourceSizeMap.sizeOrdinals[this.imageView.sourceMode - 1]) {
                    default:
                        break;

                    case 2:
                        imageSize = "640x1136";
                        break;

                    case 1:
                        imageSize = "1024x768";
                        break;

                    case 3:
                        imageSize = "120x120";
                        break;
                }
                try {
                    // The data must be an object keyed by package id, for example {"42":
                    // {"640x1136": {"url": ..., "licence": ..., "licensor": ..., "licensor_url":
                    // ...}}}; a missing key or wrong type throws and is caught below.
                    JSONObject json = (JSONObject) apiresponse.getData();
                    JSONObject packageJson = (JSONObject) json.get(""
                            + (this.imageView.imageId - 1000000000));
                    JSONObject imageJson = (JSONObject) packageJson
                            .get(imageSize);
                    String url = (String) imageJson.get("url");
                    new StringBuilder("image url: ").append(url);
                    File f = new File(ImageCache.getImagesDirectory());
                    f.mkdirs();
                    // The file goes to getImagePath for this source mode, the same path the second
                    // loadBitmap reads.
                    SoundDownloader.downloadFile(url, ImageCache.getImagePath(
                            this.imageView.imageId, this.imageView.sourceMode));
                    String license = (String) imageJson.get("licence");
                    String licensor = (String) imageJson.get("licensor");
                    String licensorUrl = (String) imageJson.get("licensor_url");
                    ImageLicense imageLicense = new ImageLicense();
                    imageLicense.setLicensor(licensor);
                    imageLicense.setLicensorUrl(licensorUrl);
                    // The licence is keyed by the full image id, not the package id.
                    imageLicense.setId(Long
                            .valueOf(this.imageView.imageId));
                    imageLicense.setLicence(license);
                    ContentDatabase.saveImageLicense(imageLicense);
                } catch (Exception e) {
                    // Any exception while parsing, downloading or saving is reported and ends the
                    // task with no bitmap.
                    ErrorReporter.report(e);
                    return null;
                }

            }
            bitmap = ImageCache.loadBitmap(this.imageView.imageId,
                    this.imageView.imageSize, this.imageView.imageSize,
                    this.imageView.sourceMode);
        }
        return bitmap;
    }
}
