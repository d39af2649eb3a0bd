package me.ralrerix.advancedkits.api.user.data;

import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

/**
 * A cooldown that ends at a timestamp in epoch milliseconds.
 */
public interface Cooldown {

    long getCooldown(@NotNull TimeUnit unit);

    void setCooldown(@NotNull TimeUnit unit, long duration);

    void resetCooldown();

    boolean hasCooldown();

    long getTimestamp();

    void setTimestamp(long timestamp);
}
