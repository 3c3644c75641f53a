package com.google.ads.conversiontracking;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the AdWords conversion-tracking SDK (an ad service, outside code, not shipped
 * here). It reports nothing anywhere; each conversion is written to the log.
 */
public final class AdWordsConversionReporter {

	private AdWordsConversionReporter() {
	}

	public static void reportWithConversionId(Context context, String conversionId, String label, String value, boolean repeatable) {
		Log.i("ConversionTracking", conversionId + " " + label + " " + value + " " + repeatable);
	}
}
