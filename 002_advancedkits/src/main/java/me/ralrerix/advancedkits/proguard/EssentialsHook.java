package me.ralrerix.advancedkits.proguard;

import com.earth2me.essentials.api.Economy;
import com.earth2me.essentials.api.NoLoanPermittedException;
import com.earth2me.essentials.api.UserDoesNotExistException;

import java.math.BigDecimal;

import me.ralrerix.advancedkits.AdvancedKits;
import me.ralrerix.advancedkits.api.user.User;

import net.ess3.api.MaxMoneyException;

import org.jetbrains.annotations.NotNull;

/**
 * Represents an Essentials hook.
 */
public final class EssentialsHook extends BalanceHook {

    public EssentialsHook(@NotNull AdvancedKits plugin, @NotNull String name) {
        super(plugin, name);
    }

    /**
     * Returns the key this currency is registered under.
     */
    @Override
    public @NotNull String getConfigKey() {
        // Key in the shared currencies map. It must differ from every other hook's key, or one
        // registration replaces the other.
        return "ESSENTIALS";
    }

    /**
     * Gets the player's current balance.
     *
     * @param user The user whose balance is being checked.
     * @return the player's balance
     */
    @Override
    public @NotNull BigDecimal getBalance(@NotNull User user) {
        try {
            // An account that Essentials does not know reads as zero rather than raising an error.
            return Economy.getMoneyExact(user.getUniqueId());
        } catch (UserDoesNotExistException e) {
            return BigDecimal.ZERO;
        }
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
        try {
            // Only checks the balance and changes nothing. A user unknown to Essentials can never
            // withdraw.
            return Economy.hasEnough(user.getUniqueId(), quantity);
        } catch (UserDoesNotExistException e) {
            return false;
        }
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
        try {
            // Subtracts from the Essentials balance. Any of the three Essentials exceptions below,
            // including one for an unknown user, returns false.
            Economy.subtract(user.getUniqueId(), quantity);
            return true;
        } catch (NoLoanPermittedException | UserDoesNotExistException | MaxMoneyException ignored) {
            return false;
        }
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
