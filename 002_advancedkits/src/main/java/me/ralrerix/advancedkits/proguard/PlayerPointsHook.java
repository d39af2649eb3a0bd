package me.ralrerix.advancedkits.proguard;

import java.math.BigDecimal;

import me.ralrerix.advancedkits.AdvancedKits;
import me.ralrerix.advancedkits.api.user.User;

import org.black_ixx.playerpoints.PlayerPoints;
import org.jetbrains.annotations.NotNull;

/**
 * Represents an PlayerPoints hook that is used for balance checking.
 */
public final class PlayerPointsHook extends BalanceHook {

    public PlayerPointsHook(@NotNull AdvancedKits plugin, @NotNull String name) {
        super(plugin, name);
    }

    @Override
    public @NotNull String getConfigKey() {
        // Key in the shared currencies map. It must differ from every other hook's key, or one
        // registration replaces the other.
        return "PLAYERPOINTS";
    }

    /**
     * Gets the player's current balance.
     *
     * @param user The user whose balance is being checked.
     * @return the player's balance
     */
    @Override
    public @NotNull BigDecimal getBalance(@NotNull User user) {
        return BigDecimal.valueOf(PlayerPoints.getInstance().getAPI().look(user.getUniqueId()));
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
        // intValue drops the fraction, so a quantity of 12.75 is checked as 12. Values beyond int
        // range keep only their low 32 bits.
        if (PlayerPoints.getInstance().getAPI().look(user.getUniqueId()) < quantity.intValue()) {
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
        // Uses the same truncated amount as hasBalance, so a quantity of 12.75 takes 12. The result
        // is PlayerPoints' own success flag.
        return PlayerPoints.getInstance().getAPI().take(user.getUniqueId(), quantity.intValue());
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
