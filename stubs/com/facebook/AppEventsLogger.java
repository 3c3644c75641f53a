package com.facebook;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;

/**
 * Stand-in for the Facebook SDK 3 app events logger (an analytics service, outside code, not
 * shipped here). It sends nothing anywhere; each event is written to the log.
 */
public final class AppEventsLogger {

	private static final String TAG = "AppEventsLogger";

	private AppEventsLogger() {
	}

	public static AppEventsLogger newLogger(Context context) {
		return new AppEventsLogger();
	}

	public void logEvent(String eventName, Bundle parameters) {
		Log.i(TAG, eventName + " " + parameters);
	}

	public void logPurchase(BigDecimal amount, Currency currency, Bundle parameters) {
		Log.i(TAG, "purchase " + amount + " " + currency + " " + parameters);
	}
}
