/*
 * Starts AsyncTasks on one of three static thread pools chosen by a priority value.
 * executeWithPriority turns a 1-based TaskExecutors value into a case number through
 * TaskPriorityMap and hands the task to executeOn with the matching pool. execute is the shortcut
 * for LOW. The pools have the same sizing and differ only in the thread factory that sets their
 * threads' priority.
 */
package com.cydelix.mobile.android.en.util;

import android.os.AsyncTask;
import android.os.Build;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs AsyncTasks on one of three static pools, each with its own work queue that holds at most
 * 1024 pending tasks.
 */
public final class AsyncTaskExecutor {

    private static final int cpuCount = Runtime.getRuntime().availableProcessors();
    /**
     * One core thread more than there are CPUs, so a 4-core device keeps 5 threads in each pool.
     */
    private static final int corePoolSize = AsyncTaskExecutor.cpuCount + 1;
    private static final ThreadFactory defaultThreadFactory = new DefaultThreadFactory();
    private static final ThreadFactory lowPriorityThreadFactory = new LowPriorityThreadFactory();
    private static final ThreadFactory highPriorityThreadFactory = new HighPriorityThreadFactory();
    /**
     * Because the queue is bounded, a pool grows past its core threads only once 1024 tasks are
     * waiting. With 64 threads busy and the queue full, the default handler refuses a further task
     * with RejectedExecutionException. Threads above the core count end after one idle second.
     */
    public static ThreadPoolExecutor defaultExecutor = new ThreadPoolExecutor(
            AsyncTaskExecutor.corePoolSize, 64, 1, TimeUnit.SECONDS,
            new LinkedBlockingQueue(1024),
            AsyncTaskExecutor.defaultThreadFactory);

    public static ThreadPoolExecutor lowPriorityExecutor = new ThreadPoolExecutor(
            AsyncTaskExecutor.corePoolSize, 64, 1, TimeUnit.SECONDS,
            new LinkedBlockingQueue(1024), AsyncTaskExecutor.lowPriorityThreadFactory);
    public static ThreadPoolExecutor highPriorityExecutor = new ThreadPoolExecutor(
            AsyncTaskExecutor.corePoolSize, 64, 1, TimeUnit.SECONDS,
            new LinkedBlockingQueue(1024), AsyncTaskExecutor.highPriorityThreadFactory);

    public static void execute(AsyncTask task) {
        AsyncTaskExecutor.executeWithPriority(task, TaskExecutors.LOW);
    }

    public static void executeWithPriority(AsyncTask task,
                                           int taskExecutor) {

        // taskExecutor is a 1-based TaskExecutors value. A value past the array length throws
        // ArrayIndexOutOfBoundsException.
        switch (TaskPriorityMap.priorityOrdinals[taskExecutor - 1]) {
            case 1:
                AsyncTaskExecutor.executeOn(task, AsyncTaskExecutor.lowPriorityExecutor);
                break;

            case 2:
                AsyncTaskExecutor.executeOn(task, AsyncTaskExecutor.defaultExecutor);
                break;

            case 3:
                AsyncTaskExecutor.executeOn(task, AsyncTaskExecutor.highPriorityExecutor);
                break;

            // A value whose slot in TaskPriorityMap is 0 matches no case, so the task is never
            // started.
            default:
                break;
        }
    }

    public static void executeOn(AsyncTask task,
                                  ThreadPoolExecutor executor) {
        // A task that is already running is left alone instead of being started again.
        if (task.getStatus() != AsyncTask.Status.RUNNING) {
            // executeOnExecutor exists from API 11; on older releases execute() runs the task
            // without the chosen pool.
            if (Build.VERSION.SDK_INT > 10) {
                task.executeOnExecutor(executor);
            } else {
                task.execute();
            }
        }
    }

    /**
     * Takes a TaskExecutors priority, as executeWithPriority does.
     */
    public static void executeOn(AsyncTask task, int taskExecutor) {
        AsyncTaskExecutor.executeWithPriority(task, taskExecutor);
    }
}
