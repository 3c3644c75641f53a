/*
 * Maps TaskExecutors values, used as 1-based indexes, to the case numbers
 * AsyncTaskExecutor.executeWithPriority switches on: LOW 1 for the low-priority pool, NORMAL 2 for
 * the default pool, HIGH 3 for the high-priority pool. Other slots stay 0.
 */
package com.cydelix.mobile.android.en.util;

final class TaskPriorityMap {
    static final int[] priorityOrdinals = new int[TaskExecutors.values().length];

    static {
        try {
            TaskPriorityMap.priorityOrdinals[TaskExecutors.LOW - 1] = 1;
        } catch (NoSuchFieldError localNoSuchFieldError) {
        }
        try {
            TaskPriorityMap.priorityOrdinals[TaskExecutors.NORMAL - 1] = 2;
        } catch (NoSuchFieldError localNoSuchFieldError1) {
        }
        try {
            TaskPriorityMap.priorityOrdinals[TaskExecutors.HIGH - 1] = 3;
        } catch (NoSuchFieldError localNoSuchFieldError2) {
        }
    }
}
