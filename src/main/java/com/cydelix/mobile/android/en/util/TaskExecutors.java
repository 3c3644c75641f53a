package com.cydelix.mobile.android.en.util;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * The task priorities that AsyncTaskExecutor takes, as 1-based ints, and its three pools.
 * BACKGROUND and DEFAULT are the names some callers use for LOW and NORMAL.
 */
public final class TaskExecutors {
    public static final int LOW = 1;
    public static final int NORMAL = 2;
    public static final int HIGH = 3;
    public static final int BACKGROUND = LOW;
    public static final int DEFAULT = NORMAL;

    public static final ThreadPoolExecutor lowPriority = AsyncTaskExecutor.lowPriorityExecutor;
    public static final ThreadPoolExecutor executor = AsyncTaskExecutor.defaultExecutor;
    public static final ThreadPoolExecutor highPriorityExecutor = AsyncTaskExecutor.highPriorityExecutor;

    private TaskExecutors() {
    }

    public static int[] values() {
        return new int[] { LOW, NORMAL, HIGH };
    }
}
