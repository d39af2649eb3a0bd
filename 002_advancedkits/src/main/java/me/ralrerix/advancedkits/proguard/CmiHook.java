/*
 * Reads, checks and withdraws a player's money through the CMI economy account, which is looked up
 * by the user's UUID on every call. BalanceHook.hook registers this hook as a currency under the
 * key "CMI". Amounts cross into CMI as double values, so any BigDecimal precision beyond a double
 * is lost in both directions.
 */
package me.ralrerix.advancedkits.proguard;

import com.Zrips.CMI.CMI;

import java.math.BigDecimal;

import me.ralrerix.advancedkits.AdvancedKits;
import me.ralrerix.advancedkits.api.user.User;

import org.jetbrains.annotations.NotNull;

/**
 * Represents a hook into CMI's built-in economy system.
 */
public final class CmiHook extends BalanceHook {

    /**
     * Creates a new {@link CmiHook}.
     *
     * @param plugin The {@link AdvancedKits} instance.
     */
    public CmiHook(@NotNull AdvancedKits plugin, @NotNull String name) {
        super(plugin, name);
    }

    @Override
    public @NotNull String getConfigKey() {
        return "CMI";
    }

    @Override
    public @NotNull BigDecimal getBalance(@NotNull User user) {
        return BigDecimal.valueOf(CMI.getInstance().getPlayerManager().getUser(user.getUniqueId()).getEconomyAccount().getBalance().doubleValue());
    }

    @Override
    public boolean hasBalance(@NotNull User user, @NotNull BigDecimal quantity) {
        return CMI.getInstance().getPlayerManager().getUser(user.getUniqueId()).getEconomyAccount().has(quantity.doubleValue());
    }

    @Override
    public boolean withdraw(@NotNull User user, @NotNull BigDecimal quantity) {
        // The result is always true. The outcome of CMI's withdraw is never read, so only a prior
        // hasBalance check guards against taking more than the player holds.
        CMI.getInstance().getPlayerManager().getUser(user.getUniqueId()).getEconomyAccount().withdraw(quantity.doubleValue());
        return true;
    }

    @Override
    public @NotNull String getName() {
        return this.name;
    }
}
