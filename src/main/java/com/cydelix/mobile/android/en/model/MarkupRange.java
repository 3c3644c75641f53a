package com.cydelix.mobile.android.en.model;

/**
 * A styled range of a text, from start (inclusive) to end (exclusive). style 1 is italic, any other
 * value bold.
 */
public final class MarkupRange {
    public int start;
    public int end;
    public int style;
}
