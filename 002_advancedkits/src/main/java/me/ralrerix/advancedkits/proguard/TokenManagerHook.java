package me.ralrerix.advancedkits.proguard;

import java.math.BigDecimal;

import me.ralrerix.advancedkits.AdvancedKits;
import me.ralrerix.advancedkits.api.user.User;
import me.realized.tokenmanager.api.TokenManager;

import org.bukkit.Bukkit;
import org.jetbrains.annotations.NotNull;

/**
 * Represents a TokenManager hook that is used for balance checking.
 */
public final class TokenManagerHook extends BalanceHook {

    private final TokenManager tokenManager;

    public TokenManagerHook(@NotNull AdvancedKits plugin, @NotNull String name) {
        super(plugin, name);
        // Looked up once at construction. HookManager builds this hook only after confirming
        // TokenManager is enabled, and the cast requires that plugin to implement TokenManager.
        this.tokenManager = (TokenManager) Bukkit.getServer().getPluginManager().getPlugin("TokenManager");
    }

    @Override
    public @NotNull String getConfigKey() {
        // Key in the shared currencies map. It must differ from every other hook's key, or one
        // registration replaces the other.
        return "TOKENMANAGER";
    }

    /**
     * Gets the player's current balance.
     *
     * @param user The user whose balance is being checked.
     * @return the player's balance
     */
    @Override
    public @NotNull BigDecimal getBalance(@NotNull User user) {
        return BigDecimal.valueOf(this.tokenManager.getTokens(user.getPlayer()).getAsLong());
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
        // longValue drops the fraction, so a quantity of 9.99 is compared as 9.
        if (this.tokenManager.getTokens(user.getPlayer()).getAsLong() < quantity.longValue()) {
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
        // Removes the same truncated amount that hasBalance checked and returns TokenManager's own
        // result.
        return this.tokenManager.removeTokens(user.getPlayer(), quantity.longValue());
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
