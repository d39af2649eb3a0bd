package me.ralrerix.advancedkits.proguard;

import com.gamingmesh.jobs.Jobs;

import java.math.BigDecimal;

import me.ralrerix.advancedkits.AdvancedKits;
import me.ralrerix.advancedkits.api.user.User;

import org.jetbrains.annotations.NotNull;

/**
 * Represents an Jobs hook that is used for balance checking.
 */
public final class JobsHook extends BalanceHook {

    /**
     * Creates a new JobsHook.
     *
     * @param plugin The {@link AdvancedKits} instance.
     */
    public JobsHook(@NotNull AdvancedKits plugin, @NotNull String name) {
        super(plugin, name);
    }

    /**
     * Returns the key this currency is registered under.
     */
    @Override
    public @NotNull String getConfigKey() {
        // Key in the shared currencies map. It must differ from every other hook's key, or one
        // registration replaces the other.
        return "JOBS";
    }

    /**
     * Gets the player's current balance.
     *
     * @param user The user whose balance is being checked.
     * @return the player's balance
     */
    @Override
    public @NotNull BigDecimal getBalance(@NotNull User user) {
        // Reads the current points from the player's Jobs points data by UUID.
        return BigDecimal.valueOf(Jobs.getPlayerManager().getJobsPlayer(user.getUniqueId()).getPointsData().getCurrentPoints());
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
        // The quantity is converted with doubleValue before Jobs compares it, so amounts beyond
        // double precision are rounded first.
        return Jobs.getPlayerManager().getJobsPlayer(user.getUniqueId()).getPointsData().havePoints(quantity.doubleValue());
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
        // Takes the points and always returns true. Nothing from Jobs is reported back to the
        // caller.
        Jobs.getPlayerManager().getJobsPlayer(user.getUniqueId()).getPointsData().takePoints(quantity.doubleValue());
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
