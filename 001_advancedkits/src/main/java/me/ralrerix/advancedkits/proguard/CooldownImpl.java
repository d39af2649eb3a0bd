/*
 * Stores a cooldown as an absolute expiry time in epoch milliseconds. Setting it adds the duration
 * to the current clock, and the remaining-time and active checks compare that expiry with the
 * clock again, so zero or any past timestamp means no cooldown.
 */
package me.ralrerix.advancedkits.proguard;

import java.util.concurrent.TimeUnit;

import me.ralrerix.advancedkits.api.user.data.Cooldown;

import org.jetbrains.annotations.NotNull;

public final class CooldownImpl implements Cooldown {

    private long timestamp;

    @Override
    public final long getCooldown(@NotNull TimeUnit unit) {
        // Clamped at zero once expired; convert truncates, so 1500 ms left reads as 1 in seconds.
        return Math.max(0, unit.convert(getTimestamp() - System.currentTimeMillis(), TimeUnit.MILLISECONDS));
    }

    @Override
    public final void setCooldown(@NotNull TimeUnit unit, long duration) {
        this.setTimestamp(System.currentTimeMillis() + unit.toMillis(duration));
    }

    @Override
    public final void resetCooldown() {
        this.setTimestamp(0);
    }

    @Override
    public final boolean hasCooldown() {
        return this.getTimestamp() - System.currentTimeMillis() > 0;
    }

    @Override
    public final long getTimestamp() {
        return timestamp;
    }

    @Override
    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
