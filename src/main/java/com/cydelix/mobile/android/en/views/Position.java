package com.cydelix.mobile.android.en.views;

/**
 * Four stack positions as 1-based ints, the form PositionMap indexes with.
 */
final class Position {
    static final int FIRST = 1;
    static final int SECOND = 2;
    static final int THIRD = 3;
    static final int FOURTH = 4;

    private Position() {
    }

    static int[] values() {
        return new int[] {FIRST, SECOND, THIRD, FOURTH};
    }
}
