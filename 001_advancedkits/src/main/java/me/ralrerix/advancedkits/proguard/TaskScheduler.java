/*
 * Scheduling contract covering one-off async runs, delayed runs and fixed-rate timers, each of
 * which returns a cancel handle. It also provides shutdown and access to the scheduled executor.
 */
package me.ralrerix.advancedkits.proguard;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public interface TaskScheduler {

    CancellableTask runAsync(Runnable task);

    CancellableTask runLater(Runnable task, long delay, TimeUnit unit);

    CancellableTask runTimer(Runnable task, long delay, long period, TimeUnit unit);

    void shutdown();

    ScheduledExecutorService getExecutor();
}
