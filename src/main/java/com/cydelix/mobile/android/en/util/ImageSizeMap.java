/*
 * Maps ImageSize values, used as 1-based indexes, to the case numbers ImageCache.getImagePath
 * switches on: LANDSCAPE 1, PORTRAIT 2, SMALL 3. Other slots, and any slot whose constant is
 * missing at run time, stay 0.
 */
package com.cydelix.mobile.android.en.util;

final class ImageSizeMap {
    static final int[] sizeOrdinals = new int[ImageSize.values().length];

    static {
        try {
            ImageSizeMap.sizeOrdinals[ImageSize.LANDSCAPE - 1] = 1;
        } catch (NoSuchFieldError localNoSuchFieldError) {
        }
        try {
            ImageSizeMap.sizeOrdinals[ImageSize.PORTRAIT - 1] = 2;
        } catch (NoSuchFieldError localNoSuchFieldError1) {
        }
        try {
            ImageSizeMap.sizeOrdinals[ImageSize.SMALL - 1] = 3;
        } catch (NoSuchFieldError localNoSuchFieldError2) {
        }
    }
}
