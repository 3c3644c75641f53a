package com.cydelix.mobile.android.en.util;

/**
 * Thrown for a language code that the app does not know.
 */
public final class UnknownLanguageException extends RuntimeException {

    public UnknownLanguageException(String code) {
        super("unknown language: " + code);
    }
}
