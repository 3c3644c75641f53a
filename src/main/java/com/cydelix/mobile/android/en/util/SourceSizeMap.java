package com.cydelix.mobile.android.en.util;

/**
 * Maps 1-based ImageSize values to the size keys in ImageLoadTask: LANDSCAPE 1 ("1024x768"),
 * PORTRAIT 2 ("640x1136"), SMALL 3 ("120x120"). Other slots stay 0.
 */
final class SourceSizeMap {
    static final int[] sizeOrdinals = new int[ImageSize.values().length];

    static {
        SourceSizeMap.sizeOrdinals[ImageSize.LANDSCAPE - 1] = 1;
        SourceSizeMap.sizeOrdinals[ImageSize.PORTRAIT - 1] = 2;
        SourceSizeMap.sizeOrdinals[ImageSize.SMALL - 1] = 3;
    }
}
