/*
 * Creates threads for an executor, each named "AsyncTask #" plus a counter that starts at 1 and
 * rises by one per thread.
 */
package com.cydelix.mobile.android.en.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names threads "AsyncTask #1", "#2" and so on, with the normal priority 5.
 */
final class DefaultThreadFactory implements ThreadFactory {
    /**
     * Atomic, so threads created at the same time never get the same number.
     */
    private final AtomicInteger count = new AtomicInteger(1);

    @Override
    public final Thread newThread(Runnable r) {
        Thread thread = new Thread(r, "AsyncTask #"
                + this.count.getAndIncrement());
        thread.setPriority(Thread.NORM_PRIORITY);
        return thread;
    }
}
