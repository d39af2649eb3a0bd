package me.ralrerix.advancedkits.proguard;

import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.lang.reflect.Method;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * One scheduler thread does all the timing. Async work goes to virtual threads when the runtime
 * has them, else to a cached pool.
 */
public final class ExecutorTaskScheduler implements TaskScheduler {

    /**
     * Set only when the virtual-thread executor was created. It decides whether timed tasks run on
     * the scheduler thread or are handed off.
     */
    private boolean virtualThreadsEnabled;

    /**
     * The executor for the scheduled functions: {@link #runLater(Runnable, long, TimeUnit)} and {@link #runTimer(Runnable, long, long, TimeUnit)}.
     */
    private final ScheduledExecutorService scheduledExecutor;

    /**
     * The executor for the asynchronous tasks: {@link #runAsync(Runnable)}.
     */
    private ExecutorService asyncExecutor;

    public ExecutorTaskScheduler() {
        // One thread only, so without virtual threads a slow timed task delays every other timed
        // task.
        this.scheduledExecutor = Executors.newScheduledThreadPool(1, new ThreadFactoryBuilder().setNameFormat("AdvancedKits Async Scheduler #%d").build());
        this.initializeAsyncExecutor();
    }

    private void initializeAsyncExecutor() {
        // Prefer a virtual-thread executor when the runtime provides one.
        try {
            // Looked up reflectively so this class still loads on runtimes without virtual
            // threads. Any failure leads to the cached pool.
            Method method = Executors.class.getMethod("newVirtualThreadPerTaskExecutor");
            method.setAccessible(true);
            this.asyncExecutor = (ExecutorService) method.invoke(null);

            this.virtualThreadsEnabled = true;
            return;
        } catch (Exception exception) {
            // Not available; fall back to a cached thread pool.
        }

        this.asyncExecutor = Executors.newCachedThreadPool(new ThreadFactoryBuilder().setNameFormat("AdvancedKits Async Task #%d").build());
    }

    @Override
    public CancellableTask runAsync(Runnable task) {
        // submit wraps the task, so an exception it throws is held in the future and not printed.
        Future<?> future = this.asyncExecutor.submit(task);
        return new FutureTaskHandle(future);
    }

    @Override
    public CancellableTask runLater(Runnable task, long delay, TimeUnit unit) {
        if (this.virtualThreadsEnabled) {
            // Hand the task over to the virtual-thread executor once the delay has passed.
            ScheduledFuture<?> future = this.scheduledExecutor.schedule(() -> this.asyncExecutor.execute(task), delay, unit);
            return new ScheduledTaskHandle(future);
        }

        // The task is run on the scheduler thread itself.
        ScheduledFuture<?> future = this.scheduledExecutor.schedule(task, delay, unit);
        return new ScheduledTaskHandle(future);
    }

    @Override
    public CancellableTask runTimer(Runnable task, long delay, long period, TimeUnit unit) {
        // With hand-off, the scheduler thread only dispatches, so runs can overlap and a throwing
        // run does not stop the timer. Without hand-off, runs never overlap, and one exception
        // suppresses all later runs.
        if (this.virtualThreadsEnabled) {
            // Hand each run over to the virtual-thread executor.
            ScheduledFuture<?> future = this.scheduledExecutor.scheduleAtFixedRate(() -> this.asyncExecutor.execute(task), delay, period, unit);
            return new ScheduledTaskHandle(future);
        }

        // The task is run on the scheduler thread itself.
        ScheduledFuture<?> future = this.scheduledExecutor.scheduleAtFixedRate(task, delay, period, unit);
        return new ScheduledTaskHandle(future);
    }

    @Override
    public void shutdown() {
        // Both executors stop taking work first. Each then gets up to 5 seconds, so this can block
        // for about 10 seconds in all.
        this.asyncExecutor.shutdown();
        this.scheduledExecutor.shutdown();

        // Try to "wait" for all tasks.
        try {
            if (!this.asyncExecutor.awaitTermination(5, TimeUnit.SECONDS)) {
                this.asyncExecutor.shutdownNow();
            }
            if (!this.scheduledExecutor.awaitTermination(5, TimeUnit.SECONDS)) {
                this.scheduledExecutor.shutdownNow();
            }
        } catch (InterruptedException exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public ScheduledExecutorService getExecutor() {
        return this.scheduledExecutor;
    }
}
