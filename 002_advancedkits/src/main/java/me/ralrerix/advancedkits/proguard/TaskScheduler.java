/*
 * Contract for running tasks off the caller's thread now, after a delay, or repeatedly, each
 * returning a Cancellable handle.
 */
package me.ralrerix.advancedkits.proguard;

import java.util.concurrent.TimeUnit;

public interface TaskScheduler {

    Cancellable runAsync(Runnable runnable);

    Cancellable schedule(Runnable runnable, long delay, TimeUnit unit);

    Cancellable runTimer(Runnable runnable, long delay, long period, TimeUnit unit);

    void shutdown();
}
