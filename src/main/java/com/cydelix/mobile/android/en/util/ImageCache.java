/*
 * Finds, downloads and decodes lesson images stored as JPEG files in the app's images directory,
 * with the app's images assets as a second source. initialize must run first: it sets the quality
 * that picks the download size and the AssetManager that the asset lookups use. An image counts as
 * available when its standard file is non-empty or its asset opens; otherwise ensureImage
 * downloads it. loadBitmap copies an asset into the images directory when no file exists yet, then
 * decodes the file at a reduced sample size.
 */
package com.cydelix.mobile.android.en.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cydelix.mobile.android.en.api.ServerSettings;
import com.cydelix.mobile.android.intro.AppUtils;
import com.reporting.analytics.ErrorReporter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

public final class ImageCache {
    /**
     * Stays "medium" until initialize replaces it; downloadImage reads it on every download.
     */
    private static String quality = "medium";
    private static AssetManager assetManager;

    public static void initialize(Context context, String quality) {
        ImageCache.quality = quality;
        ImageCache.assetManager = context.getAssets();
    }

    public static String getImagesDirectory() {
        return AppUtils.getImagesDir();
    }

    /**
     * Copies until read returns -1 and leaves both streams open for the caller to close.
     */
    private static void copyStream(InputStream input, OutputStream output)
            throws IOException {
        byte[] buffer = new byte[1024];
        int read = 0;
        while ((read = input.read(buffer)) != -1) {
            output.write(buffer, 0, read);
        }
    }

    public static boolean isImageAvailable(int imageId) {
        return isImageCached(imageId) || ImageCache.isInAssets(imageId);
    }

    public static void downloadImage(int imageId) {
        new StringBuilder("load missing image from server: ").append(imageId);
        // Sizes are square edges in pixels: "medium" gives 170, "high" gives 320, and any other
        // quality keeps 85; the comparison ignores case.
        int size = 85;

        if (ImageCache.quality.equalsIgnoreCase("medium")) {
            size = 170;
        } else if (ImageCache.quality.equalsIgnoreCase("high")) {
            size = 320;
        }
        String sizeString = size + "x" + size;
        // Example: with quality "high" and image 42, the request is for image/320x320/42.jpg under
        // ServerSettings.media, and the result is saved as 42.jpg in the images directory.
        String url = ServerSettings.media + "image/" + sizeString + "/"
                + imageId + ".jpg";

        File f = new File(AppUtils.getImagesDir());
        f.mkdirs();
        SoundDownloader.downloadFile(
                url,
                AppUtils.getImagesDir() + imageId
                        + ".jpg");

        new StringBuilder("loading of image done: ").append(imageId);
    }

    public static void ensureImage(int imageId) {
        // Ids of 0 or below are never downloaded, even when no file or asset exists.
        if (!ImageCache.isImageAvailable(imageId) && imageId > 0) {
            ImageCache.downloadImage(imageId);
        }
    }

    private static boolean isInAssets(int imageId) {

        boolean inAssets = false;

        String filename = imageId + ".jpg";
        AssetFileDescriptor descriptor = null;
        try {
            // Any IOException, such as a missing asset, leaves the result false; an empty asset
            // also counts as absent.
            descriptor = ImageCache.assetManager
                    .openFd("images/" + filename);
            if (descriptor.getLength() != 0) {
                descriptor.createInputStream().close();
                inAssets = true;
            }
        } catch (IOException e) {
        }

        return inAssets;
    }

    public static List listAssetImages() {
        List images = null;
        try {
            // Returns null instead of a list when the asset folder cannot be listed.
            images = Arrays.asList(ImageCache.assetManager.list("images"));
        } catch (IOException e) {
            ErrorReporter.report(e);
        }

        return images;

    }

    public static List listLocalImages() {
        List images = null;

        String image_path = AppUtils.getImagesDir();

        File f = new File(image_path);

        images = Arrays.asList(f.list());

        return images;

    }

    public static boolean isImageCached(int imageId) {
        String imagePath = getImagePath(imageId, ImageSize.STANDARD);
        File imageFile = new File(imagePath);
        // File.length is 0 both for an empty file and for a file that does not exist, so either
        // case reports the image as not cached.
        if (imageFile.length() == 0) {
            return false;
        }
        return imageFile.exists();
    }

    public static String getImagePath(int imageId,
                                      int source) {
        String imageFileName = imageId + ".jpg";
        // The ImageSizeMap case picks the name prefix. For image 42, case 1 gives
        // lesson_image_land_42.jpg, 2 gives lesson_image_port_42.jpg and 3 gives
        // lesson_image_small_42.jpg; a slot of 0 keeps 42.jpg.
        switch (ImageSizeMap.sizeOrdinals[source - 1]) {
            case 1:
                imageFileName = "lesson_image_land_" + imageId + ".jpg";
                break;
            case 2:
                imageFileName = "lesson_image_port_" + imageId + ".jpg";
                break;
            case 3:
                imageFileName = "lesson_image_small_" + imageId + ".jpg";
                break;
        }
        return AppUtils.getImagesDir() + imageFileName;
    }

    public static Bitmap loadBitmap(int imageId, int imageWidth,
                                    int imageHeight, int source) {
        File f = new File(getImagePath(imageId, source));
        if (!f.exists()) {
            // The asset is copied under the plain <id>.jpg name in the images directory before
            // decoding.
            if (ImageCache.isInAssets(imageId)) {
                String filename = imageId + ".jpg";
                File directory = new File(AppUtils.getImagesDir());
                directory.mkdirs();
                File outputFile = new File(directory, filename);
                InputStream input = null;
                OutputStream output = null;
                try {
                    input = ImageCache.assetManager
                            .open("images/" + filename);
                    output = new FileOutputStream(outputFile);
                    copyStream(input, output);
                    input.close();
                    output.flush();
                    output.close();
                } catch (Exception e) {
                    new StringBuilder("Error copying file: ").append(e.getMessage());
                    FileMover.closeQuietly(input);
                    FileMover.closeQuietly(output);
                    // A partly written file is removed so it is not later taken for a cached
                    // image; output is non-null only if the file was opened.
                    if (output != null) {
                        outputFile.delete();
                    }
                }
            } else {
                new StringBuilder("Image not found in assets: ").append(f.getName());
                return null;
            }
        }
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();

            InputStream in = new FileInputStream(f);
            // The first pass reads only the dimensions into opts. The stream is then closed and
            // reopened because the first decode consumed it.
            opts.inJustDecodeBounds = true;
            opts.inPurgeable = true;
            opts.inInputShareable = true;
            BitmapFactory.decodeStream(in, null, opts);
            in.close();

            opts.inSampleSize = ImageCache.calculateSampleSize(opts,
                    imageWidth, imageHeight);

            opts.inJustDecodeBounds = false;
            in = new FileInputStream(f);
            // decodeStream returns null for data it cannot decode, and an IOException also leaves
            // bitmap null.
            bitmap = BitmapFactory.decodeStream(in, null, opts);
            in.close();
        } catch (IOException e) {
            new StringBuilder("Error reading image: ").append(f.getName()).append(" Error: ")
                    .append(e.getMessage());
        }

        return bitmap;
    }

    /* This calculates an insample size, allowing the making of smaller images */

    private static int calculateSampleSize(BitmapFactory.Options options,
                                           int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Example: for a 1024x768 image and a 170x170 request the halves are 512 and 384. At
        // sample sizes 1 and 2 both divided halves stay above 170, so the size doubles to 4. There
        // 384/4 = 96 stops the loop, and the bitmap decodes at 256x192.
        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Double the sample size while both halved dimensions stay
            // larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    public static int parseImageId(String filename) {
        // Example: lesson_image_port_42.jpg and 42.jpg both give 42; any other text in the name
        // makes Integer.parseInt throw NumberFormatException.
        String idString = filename.replace(".jpg", "")
                .replace("lesson_image_land_", "")
                .replace("lesson_image_port_", "")
                .replace("lesson_image_small_", "");
        int imageId = Integer.parseInt(idString);

        return imageId;
    }

}
