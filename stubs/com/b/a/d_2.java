package com.b.a;

import com.reporting.analytics.ErrorReporter;

/**
 * Stand-in for the letter-named crash-reporter facade the code calls (outside code, not shipped
 * here). It hands every call on to the ErrorReporter stand-in.
 */
public final class d_2 {

	private d_2() {
	}

	/** Reports a caught exception. */
	public static void a(Throwable t) {
		ErrorReporter.report(t);
	}

	/** Sets a crash key to a number. */
	public static void a(String key, int value) {
		ErrorReporter.setValue(key, String.valueOf(value));
	}

	/** Sets a crash key to a text. */
	public static void a(String key, String value) {
		ErrorReporter.setValue(key, value);
	}

	/** Sets the user id that later reports carry. */
	public static void c(String userId) {
		ErrorReporter.setValue("UserId", userId);
	}
}
