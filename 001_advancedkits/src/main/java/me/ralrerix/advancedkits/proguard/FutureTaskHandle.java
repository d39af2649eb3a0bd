/*
 * Wraps the Future that runAsync gets back from the async executor.
 */
package me.ralrerix.advancedkits.proguard;

import java.util.concurrent.Future;

public final class FutureTaskHandle implements CancellableTask {
    private final Future<?> future;

    public FutureTaskHandle(Future<?> future) {
        this.future = future;
    }

    @Override
    public void cancel() {
        // Passing false lets a task that has already started finish instead of interrupting its
        // thread.
        this.future.cancel(false);
    }
}
