/*
 * Creates the threads of AsyncTaskExecutor's high-priority pool, named HighPriorityTask #1, #2 and
 * onward, each at the maximum thread priority 10.
 */
package com.cydelix.mobile.android.en.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class HighPriorityThreadFactory implements ThreadFactory {
    private final AtomicInteger count = new AtomicInteger(1);

    @Override
    public final Thread newThread(Runnable r) {
        Thread thread = new Thread(r, "HighPriorityTask #"
                + this.count.getAndIncrement());
        thread.setPriority(10);
        return thread;
    }
}
