/*
 * Wraps the ScheduledFuture that runLater or runTimer returns.
 */
package me.ralrerix.advancedkits.proguard;

import java.util.concurrent.ScheduledFuture;

public final class ScheduledTaskHandle implements CancellableTask {
    private final ScheduledFuture<?> future;

    public ScheduledTaskHandle(ScheduledFuture<?> future) {
        this.future = future;
    }

    @Override
    public void cancel() {
        // Passing false does not interrupt a run in progress. For a timer, cancelling stops the
        // runs that would follow.
        this.future.cancel(false);
    }
}
