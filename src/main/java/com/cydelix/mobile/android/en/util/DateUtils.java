package com.cydelix.mobile.android.en.util;

import com.reporting.analytics.ErrorReporter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * The "yyyy-MM-dd HH:mm:ss" dates that the server and the user database use, always in UTC.
 */
public final class DateUtils {

    private DateUtils() {
    }

    public static String format(Date date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return simpleDateFormat.format(date);
    }

    /**
     * Also takes a bare "yyyy-MM-dd". Unparseable text gives the epoch.
     */
    public static Date parse(String date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(date.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return simpleDateFormat.parse(date);
        } catch (ParseException e) {
            ErrorReporter.report(e);
            return new Date(0L);
        }
    }
}
