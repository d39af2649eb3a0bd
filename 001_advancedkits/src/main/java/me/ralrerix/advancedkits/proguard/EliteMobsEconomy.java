package me.ralrerix.advancedkits.proguard;

import com.magmaguy.elitemobs.economy.EconomyHandler;

import java.math.BigDecimal;

import me.ralrerix.advancedkits.AdvancedKits;
import me.ralrerix.advancedkits.api.user.User;

import org.jetbrains.annotations.NotNull;

/**
 * Accounts are keyed by UUID, and amounts are handled as doubles.
 */
public final class EliteMobsEconomy extends EconomyHook {

	public EliteMobsEconomy(@NotNull AdvancedKits plugin, @NotNull String name) {
		super(plugin, name);
	}

	/**
	 * Get the identifier of the economy hook.
	 * A string which you can identify this hook by.
	 *
	 * @return identifier of this economy hook
	 */
	@Override
	public @NotNull String getIdentifier() {
		return "ELITEMOBS";
	}

	/**
	 * Get a user's balance.
	 *
	 * @param user a user instance
	 * @return user's balance
	 */
	@Override
	public @NotNull BigDecimal getBalance(@NotNull User user) {
		return BigDecimal.valueOf(EconomyHandler.checkCurrency(user.getUniqueId()));
	}

	/**
	 * Determine whether the user has enough balance.
	 *
	 * @param user a user instance
	 * @param balance amount of balance to check
	 * @return whether player has that amount of balance
	 */
	@Override
	public boolean hasBalance(@NotNull User user, @NotNull BigDecimal balance) {
		// Compares as doubles, so a balance of 9.99 fails a request of 10.
		return EconomyHandler.checkCurrency(user.getUniqueId()) >= balance.doubleValue();
	}

	/**
	 * Withdraws balance from a user.
	 *
	 * @param user a user instance
	 * @param balance amount of balance to withdraw
	 * @return transaction success status
	 */
	@Override
	public boolean withdrawBalance(@NotNull User user, @NotNull BigDecimal balance) {
		// The outcome of subtractCurrency is not checked, and this method always returns true.
		EconomyHandler.subtractCurrency(user.getUniqueId(), balance.doubleValue());
		return true;
	}

	/**
	 * Deposits balance to a user.
	 *
	 * @param user a user instance
	 * @param balance amount of balance to deposit
	 * @return transaction success status
	 */
	@Override
	public boolean depositBalance(@NotNull User user, @NotNull BigDecimal balance) {
		// The outcome of addCurrency is not checked, and this method always returns true.
		EconomyHandler.addCurrency(user.getUniqueId(), balance.doubleValue());
		return true;
	}

	/**
	 * Get the name of the hooked plugin.
	 *
	 * @return the plugin name
	 */
	@Override
	public @NotNull String getName() {
		return this.name;
	}
}
