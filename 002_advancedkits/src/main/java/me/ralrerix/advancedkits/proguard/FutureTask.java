/*
 * Adapts a Future to Cancellable; cancel(false) stops a task not yet started but lets a running
 * one finish.
 */
package me.ralrerix.advancedkits.proguard;

import java.util.concurrent.Future;

public final class FutureTask implements Cancellable {

    private final Future<?> future;

    public FutureTask(Future<?> future) {
        this.future = future;
    }

    @Override
    public final void cancel() {
        this.future.cancel(false);
    }
}
