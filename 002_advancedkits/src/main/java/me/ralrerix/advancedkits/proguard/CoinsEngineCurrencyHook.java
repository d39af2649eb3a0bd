package me.ralrerix.advancedkits.proguard;

import java.math.BigDecimal;

import me.ralrerix.advancedkits.AdvancedKits;
import me.ralrerix.advancedkits.api.user.User;

import org.jetbrains.annotations.NotNull;

import su.nightexpress.coinsengine.api.CoinsEngineAPI;
import su.nightexpress.coinsengine.api.currency.Currency;

/**
 * Represents a CoinsEngine Currency hook.
 */
public final class CoinsEngineCurrencyHook extends BalanceHook {

    private final Currency currency;

    /**
     * Creates a new {@link CoinsEngineCurrencyHook}.
     *
     * @param plugin   The {@link AdvancedKits} instance.
     * @param currency The {@link Currency} instance.
     */
    public CoinsEngineCurrencyHook(@NotNull AdvancedKits plugin, @NotNull String name, @NotNull Currency currency) {
        super(plugin, name);
        this.currency = currency;
    }

    /**
     * Returns the key this currency is registered under.
     */
    @Override
    public @NotNull String getConfigKey() {
        // Example: a currency named "gems" registers as "COINSENGINE-GEMS". Two currencies whose
        // names differ only in case share one key.
        return "COINSENGINE-" + this.currency.getName().toUpperCase();
    }

    /**
     * Gets the player's current balance.
     *
     * @param user The user whose balance is being checked.
     * @return the player's balance
     */
    @Override
    public @NotNull BigDecimal getBalance(@NotNull User user) {
        return BigDecimal.valueOf(CoinsEngineAPI.getBalance(user.getPlayer(), this.currency));
    }

    /**
     * Determines whether the user is able to withdraw the given quantity or not.
     *
     * @param user     The user whose balance is being checked.
     * @param quantity The quantity to check.
     * @return true if the user can withdraw the given quantity of balance, false if otherwise.
     */
    @Override
    public boolean hasBalance(@NotNull User user, @NotNull BigDecimal quantity) {
        // Compared as doubles, so a quantity equal to the balance passes the check.
        if (CoinsEngineAPI.getBalance(user.getPlayer(), this.currency) < quantity.doubleValue()) {
            return false;
        }
        return true;
    }

    /**
     * Withdraws balance from the user's account.
     *
     * @param user     The user whose balance is being taken from.
     * @param quantity The quantity being taken from the user's balance.
     * @return true if the withdrawal was successful, false if otherwise.
     */
    @Override
    public boolean withdraw(@NotNull User user, @NotNull BigDecimal quantity) {
        // Reads the balance and writes back balance minus quantity, for example 50.0 - 20 = 30.0.
        // Always returns true.
        CoinsEngineAPI.setBalance(user.getPlayer(), this.currency, CoinsEngineAPI.getBalance(user.getPlayer(), this.currency) - quantity.doubleValue());
        return true;
    }

    /**
     * Returns the name of the add-on this hook is associated with.
     *
     * @return the name
     */
    @Override
    public @NotNull String getName() {
        return this.name;
    }
}
