package me.ralrerix.advancedkits.proguard;

import com.Zrips.CMI.CMI;

import java.math.BigDecimal;

import me.ralrerix.advancedkits.AdvancedKits;
import me.ralrerix.advancedkits.api.user.User;

import org.jetbrains.annotations.NotNull;

/**
 * Looks up the CMI user by UUID on every call. Nothing is cached here.
 */
public final class CmiEconomy extends EconomyHook {

	public CmiEconomy(@NotNull AdvancedKits plugin, @NotNull String name) {
		super(plugin, name);
	}

	/**
	 * Get the identifier of the economy hook.<br>
	 * A string which you can identify this hook by.
	 *
	 * @return identifier of this economy hook
	 */
	@Override
	public @NotNull String getIdentifier() {
		return "CMI";
	}

	/**
	 * Get a user's balance.
	 *
	 * @param user a user instance
	 * @return user's balance
	 */
	@Override
	public @NotNull BigDecimal getBalance(@NotNull User user) {
		return BigDecimal.valueOf(CMI.getInstance().getPlayerManager().getUser(user.getUniqueId()).getEconomyAccount().getBalance());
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
		// The amount is passed as a double, and CMI decides whether the account holds it.
		return CMI.getInstance().getPlayerManager().getUser(user.getUniqueId()).getEconomyAccount().has(balance.doubleValue());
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
		// The result of withdraw is not inspected, and this method always returns true.
		CMI.getInstance().getPlayerManager().getUser(user.getUniqueId()).getEconomyAccount().withdraw(balance.doubleValue());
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
		// The result of deposit is not inspected, and this method always returns true.
		CMI.getInstance().getPlayerManager().getUser(user.getUniqueId()).getEconomyAccount().deposit(balance.doubleValue());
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
