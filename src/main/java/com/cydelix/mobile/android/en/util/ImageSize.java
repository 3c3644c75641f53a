package com.cydelix.mobile.android.en.util;

/**
 * Where an image comes from and which file it is, as 1-based ints (see ImageSizeMap and
 * SourceSizeMap). LOCAL images are found by image id (directory, asset, then the media host);
 * LANDSCAPE, PORTRAIT and SMALL are lesson images in the sizes the lesson_image_urls call offers.
 * The other names are those some callers use for the same sources.
 */
public final class ImageSize {
    public static final int LOCAL = 1;
    public static final int LANDSCAPE = 2;
    public static final int PORTRAIT = 3;
    public static final int SMALL = 4;
    public static final int STANDARD = LOCAL;
    public static final int DEFAULT = LOCAL;
    public static final int LARGE = LANDSCAPE;
    public static final int REMOTE = SMALL;
    public static final int THUMBNAIL = SMALL;

    private ImageSize() {
    }

    public static int[] values() {
        return new int[] { LOCAL, LANDSCAPE, PORTRAIT, SMALL };
    }
}
