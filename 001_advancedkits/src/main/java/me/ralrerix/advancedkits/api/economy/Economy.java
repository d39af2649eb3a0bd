/*
 * Declares one currency's operations on a user's balance: reading it, testing it against an
 * amount, and withdrawing or depositing BigDecimal amounts, with each change reporting its outcome
 * as a boolean.
 */
package me.ralrerix.advancedkits.api.economy;

import java.math.BigDecimal;

import me.ralrerix.advancedkits.api.user.User;

import org.jetbrains.annotations.NotNull;

/**
 * A currency kits can cost, registered under its identifier.
 */
public interface Economy {

    @NotNull
    String getIdentifier();

    @NotNull
    BigDecimal getBalance(@NotNull User user);

    boolean hasBalance(@NotNull User user, @NotNull BigDecimal amount);

    boolean withdrawBalance(@NotNull User user, @NotNull BigDecimal amount);

    boolean depositBalance(@NotNull User user, @NotNull BigDecimal amount);
}
