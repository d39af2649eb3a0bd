package me.ralrerix.advancedkits.proguard;

import java.math.BigDecimal;

import me.TechsCode.UltraEconomy.UltraEconomy;
import me.TechsCode.UltraEconomy.objects.Account;
import me.TechsCode.UltraEconomy.objects.Currency;
import me.ralrerix.advancedkits.AdvancedKits;
import me.ralrerix.advancedkits.api.user.User;

import org.jetbrains.annotations.NotNull;

/**
 * Represents a UltraEconomy Currency hook.
 */
public final class UltraEconomyCurrencyHook extends BalanceHook {

    private final Currency currency;

    /**
     * Creates a new {@link UltraEconomyCurrencyHook}.
     *
     * @param plugin   The {@link AdvancedKits} instance.
     * @param currency The {@link Currency} instance.
     */
    public UltraEconomyCurrencyHook(@NotNull AdvancedKits plugin, @NotNull String name, @NotNull Currency currency) {
        super(plugin, name);
        this.currency = currency;
    }

    /**
     * Returns the key this currency is registered under.
     */
    @Override
    public @NotNull String getConfigKey() {
        // Example: a currency named "gems" registers as "ULTRAECONOMY-GEMS". Two currencies whose
        // names differ only in case share one key.
        return "ULTRAECONOMY-" + this.currency.getName().toUpperCase();
    }

    /**
     * Gets the player's current balance.
     *
     * @param user The user whose balance is being checked.
     * @return the player's balance
     */
    @Override
    public @NotNull BigDecimal getBalance(@NotNull User user) {
        // The account is looked up by UUID, and only its on-hand amount for this currency is read.
        return BigDecimal.valueOf(((Account) UltraEconomy.getAPI().getAccounts().uuid(user.getUniqueId()).get()).getBalance(this.currency).getOnHand());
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
        // floatValue keeps about seven significant digits, so 16777217 becomes 16777216.0 and very
        // large quantities are compared after rounding.
        if (((Account) UltraEconomy.getAPI().getAccounts().uuid(user.getUniqueId()).get()).getBalance(this.currency).getOnHand() < quantity.floatValue()) {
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
        ((Account) UltraEconomy.getAPI().getAccounts().uuid(user.getUniqueId()).get()).getBalance(this.currency).setHand(((Account) UltraEconomy.getAPI().getAccounts()
                .uuid(user.getUniqueId()).get()).getBalance(this.currency).getOnHand() - quantity.floatValue());
        // Always reports success. The line above sets the on-hand amount to itself minus the float
        // quantity, for example 100.0 - 30 = 70.0.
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
