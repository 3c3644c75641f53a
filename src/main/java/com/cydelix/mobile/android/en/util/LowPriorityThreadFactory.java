/*
 * Creates the threads of AsyncTaskExecutor's low-priority pool, named LowPriorityTask #1, #2 and
 * onward, each at the minimum thread priority 1.
 */
package com.cydelix.mobile.android.en.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class LowPriorityThreadFactory implements ThreadFactory {
    private final AtomicInteger count = new AtomicInteger(1);

    @Override
    public final Thread newThread(Runnable r) {
        Thread thread = new Thread(r, "LowPriorityTask #"
                + this.count.getAndIncrement());
        thread.setPriority(1);
        return thread;
    }
}
