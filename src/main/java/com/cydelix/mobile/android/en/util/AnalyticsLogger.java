package com.cydelix.mobile.android.en.util;

import android.content.Context;
import android.os.Bundle;

import com.cydelix.mobile.android.en.model.LanguageManager;
import com.facebook.AppEventsLogger;
import com.facebook.LoggingBehavior;
import com.facebook.Settings;

import java.math.BigDecimal;
import java.util.Currency;

/**
 * Public static methods to log events and purchases.
 */
public final class AnalyticsLogger
{

    /**
     * Logs an event with the given event name and parameters.
     * If no parameters are necessary, please provide an empty {@link Bundle}.
     *
     * @param eventName  A String containing the event name to be logged
     * @param parameters A {@link Bundle} containing event parameters
     */
    public static void logEvent( String eventName, Bundle parameters, Context context )
    {
        send( eventName, parameters, false, context );
    }

    /**
     * Logs a purchase with an amount of zero in EUR.
     *
     * @param parameters A {@link Bundle} containing event parameters
     */
    public static void logPurchase( Bundle parameters, Context context )
    {
        // The event name is not used on the purchase path; only the parameters reach the purchase
        // call.
        send( "", parameters, true, context );
    }

    /**
     * Writes the two language codes into the caller's Bundle, so it must be non-null and writable,
     * and any existing values under those keys are overwritten.
     */
    private static void send( String eventName, Bundle parameters, Boolean isPurchase, Context context )
    {
        // Runs on every send, so REQUESTS logging is on once any event has been logged.
        Settings.addLoggingBehavior( LoggingBehavior.REQUESTS );

        // Every event carries the current reference and learning language
        parameters.putString( "reference_language", LanguageManager.getReferenceLanguage().getLocaleCode() );
        parameters.putString( "learn_language", LanguageManager.getLearningLanguage().getLocaleCode() );

        AppEventsLogger logger = AppEventsLogger.newLogger( context );
        if( isPurchase )
        {
            // Purchases always carry amount zero in EUR, so any purchase details must travel in
            // the parameters.
            logger.logPurchase( BigDecimal.ZERO, Currency.getInstance( "EUR" ), parameters );
        }
        else
        {
            logger.logEvent( eventName, parameters );
        }
    }
}
