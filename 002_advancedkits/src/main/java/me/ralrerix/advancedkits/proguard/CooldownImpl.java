/*
 * Represents a cooldown as a single absolute end time in epoch milliseconds, so it survives being
 * stored and reloaded; every query recomputes what is left from the current clock.
 */
package me.ralrerix.advancedkits.proguard;

import java.util.concurrent.TimeUnit;

import me.ralrerix.advancedkits.api.user.data.Cooldown;

import org.jetbrains.annotations.NotNull;

public final class CooldownImpl implements Cooldown {
    private long timestamp;

    @Override
    public final long getCooldown(@NotNull TimeUnit timeUnit) {
        long cooldown = this.getTimestamp() - System.currentTimeMillis();
        // convert truncates, so 1,500 ms left reads as 1 in SECONDS, and an end time already past
        // is clamped to 0.
        return Math.max(0, timeUnit.convert(cooldown, TimeUnit.MILLISECONDS));
    }

    @Override
    public final void setCooldown(@NotNull TimeUnit timeUnit, long measurementTime) {
        this.setTimestamp(System.currentTimeMillis() + timeUnit.toMillis(measurementTime));
    }

    @Override
    public final void resetCooldown() {
        // Zero lies in the past, so hasCooldown turns false at once.
        this.setTimestamp(0);
    }

    @Override
    public final boolean hasCooldown() {
        return this.getTimestamp() - System.currentTimeMillis() > 0;
    }

    @Override
    public final long getTimestamp() {
        return this.timestamp;
    }

    @Override
    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
