/*
 * Wraps the previous uncaught-exception handler. Before delegating, it appends two synthetic stack
 * frames holding the native heap allocated size and the total native heap size in bytes, so crash
 * reports carry the current memory figures.
 */
package com.cydelix.mobile.android.intro;

import android.os.Debug;

final class MemoryInfoExceptionHandler implements Thread.UncaughtExceptionHandler {
	final CydelixMobileAndroidActivity activity;
	final Thread.UncaughtExceptionHandler defaultHandler;

	MemoryInfoExceptionHandler(final CydelixMobileAndroidActivity activity,
			final Thread.UncaughtExceptionHandler defaultHandler) {
		this.activity = activity;
		this.defaultHandler = defaultHandler;
	}

	@Override
	public final void uncaughtException(final Thread thread, final Throwable ex) {
		final StackTraceElement[] tempStackTrace = ex.getStackTrace();
		// Two extra slots are added: for example, a 10-frame trace becomes 12 frames, with the
		// memory entries at indices 10 and 11 after the original frames.
		final StackTraceElement[] stackTrace = new StackTraceElement[tempStackTrace.length + 2];
		System.arraycopy(tempStackTrace, 0, stackTrace, 0, tempStackTrace.length);

		int currentPosition = tempStackTrace.length;

		stackTrace[currentPosition] = new StackTraceElement("custom", "nativeHeapAllocatedSize: ", Debug
				.getNativeHeapAllocatedSize() + " byte", 0);
		stackTrace[currentPosition + 1] = new StackTraceElement("custom", "nativeHeapSize: ", Debug
				.getNativeHeapSize() + " byte", 0);
		ex.setStackTrace(stackTrace);
		// Delegating keeps the platform's normal crash handling, now with the extended trace.
		defaultHandler.uncaughtException(thread, ex);
	}
}
