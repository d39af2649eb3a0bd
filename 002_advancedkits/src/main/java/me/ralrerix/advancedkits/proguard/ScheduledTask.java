/*
 * Adapts a ScheduledFuture to Cancellable; cancel(false) stops future runs, including later runs
 * of a repeating timer, without interrupting one in progress.
 */
package me.ralrerix.advancedkits.proguard;

import java.util.concurrent.ScheduledFuture;

public final class ScheduledTask implements Cancellable {

    private final ScheduledFuture<?> future;

    public ScheduledTask(ScheduledFuture<?> future) {
        this.future = future;
    }

    @Override
    public final void cancel() {
        this.future.cancel(false);
    }
}
