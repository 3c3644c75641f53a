package com.cydelix.mobile.android.en.views;

// Maps each Position constant to the case index used by switches over it.
final class PositionMap {
    static final int[] ordinalMap;

    static {
        // Sized by the number of constants. Any entry that is never assigned stays 0.
        ordinalMap = new int[Position.values().length];
        // Each store is guarded, so a constant missing at run time leaves its slot 0 and class
        // loading does not fail.
        try {
            ordinalMap[Position.FIRST - 1] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            // Case indices do not follow name order: THIRD maps to 2 and SECOND maps to 3.
            ordinalMap[Position.THIRD - 1] = 2;
        } catch (NoSuchFieldError e2) {
        }
        try {
            ordinalMap[Position.SECOND - 1] = 3;
        } catch (NoSuchFieldError e3) {
        }
        try {
            ordinalMap[Position.FOURTH - 1] = 4;
        } catch (NoSuchFieldError e4) {
        }
    }
}
