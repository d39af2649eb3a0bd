/*
 * Maps string identifiers to Economy instances; lookups of unknown identifiers may give null, and
 * formatting accepts a missing economy.
 */
package me.ralrerix.advancedkits.api.economy;

import java.math.BigDecimal;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Registry of the economies, by identifier.
 */
public interface EconomyManager {

    boolean register(@NotNull String identifier, @NotNull Economy economy);

    boolean unregister(@NotNull String identifier);

    boolean isRegistered(@NotNull String identifier);

    @Nullable
    Economy getByIdentifier(@NotNull String identifier);

    /**
     * The economy parameter is nullable, so an amount can be formatted even when no currency could
     * be resolved.
     */
    String getFormattedAmount(@Nullable Economy economy, @NotNull BigDecimal amount);
}
