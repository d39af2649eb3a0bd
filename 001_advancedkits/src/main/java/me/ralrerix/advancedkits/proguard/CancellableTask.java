/*
 * Handle that lets a caller stop a task scheduled through TaskScheduler.
 */
package me.ralrerix.advancedkits.proguard;

public interface CancellableTask {

    void cancel();
}
