/*
 * Handle for stopping a submitted or scheduled task through a single cancel call.
 */
package me.ralrerix.advancedkits.proguard;

public interface Cancellable {
    void cancel();
}
