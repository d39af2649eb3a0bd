/*
 * Implements TaskScheduler with two thread pools, one for one-off async work and one for delayed
 * and repeating work, each sized to the number of available processors. Every submit returns a
 * Cancellable wrapping the resulting future, and shutdown stops both pools.
 */
package me.ralrerix.advancedkits.proguard;

import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class ExecutorTaskScheduler implements TaskScheduler {

    private final ExecutorService asyncExecutor;
    private final ScheduledExecutorService scheduledExecutor;

    public ExecutorTaskScheduler() {
        this.asyncExecutor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors(),
                new ThreadFactoryBuilder().setNameFormat("AdvancedKits Async Task #%d").build());
        this.scheduledExecutor = Executors.newScheduledThreadPool(Runtime.getRuntime().availableProcessors(),
                new ThreadFactoryBuilder().setNameFormat("AdvancedKits Async Scheduler #%d").build());
    }

    @Override
    public final Cancellable runAsync(Runnable runnable) {
        // Wraps the result in this package's FutureTask, not the java.util.concurrent class of the
        // same name.
        return new FutureTask(this.asyncExecutor.submit(runnable));
    }

    @Override
    public final Cancellable schedule(Runnable runnable, long delay, TimeUnit unit) {
        return new ScheduledTask(this.scheduledExecutor.schedule(runnable, delay, unit));
    }

    @Override
    public final Cancellable runTimer(Runnable runnable, long delay, long period, TimeUnit unit) {
        // With a fixed rate, a run that throws stops all later runs of that timer.
        return new ScheduledTask(this.scheduledExecutor.scheduleAtFixedRate(runnable, delay, period, unit));
    }

    /**
     * Waits up to five seconds per pool, so up to ten in total, before forcing each with
     * shutdownNow, which interrupts running tasks.
     */
    @Override
    public final void shutdown() {
        this.asyncExecutor.shutdown();
        this.scheduledExecutor.shutdown();
        try {
            if (!this.asyncExecutor.awaitTermination(5, TimeUnit.SECONDS)) {
                this.asyncExecutor.shutdownNow();
            }
            if (!this.scheduledExecutor.awaitTermination(5, TimeUnit.SECONDS)) {
                this.scheduledExecutor.shutdownNow();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
