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
 * Uses the Essentials BigDecimal API, so amounts are never converted through double.
 */
public final class EssentialsEconomy extends EconomyHook {

	public EssentialsEconomy(@NotNull AdvancedKits plugin, @NotNull String name) {
		super(plugin, name);
	}

	/**
	 * Get the identifier of the economy hook.<br>
	 * A string which you can identify this hook by.
	 *
	 * @return identifier of this economy hook
	 */
	@NotNull
	@Override
	public String getIdentifier() {
		return "ESSENTIALS";
	}

	/**
	 * Get a user's balance.
	 *
	 * @param user a user instance
	 * @return user's balance
	 */
	@NotNull
	@Override
	public BigDecimal getBalance(@NotNull User user) {
		try {
			// A UUID without an Essentials account reads as zero instead of throwing.
			return Economy.getMoneyExact(user.getUniqueId());
		} catch (UserDoesNotExistException ex) {
			return BigDecimal.ZERO;
		}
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
		try {
			// A user unknown to Essentials counts as not having enough.
			return Economy.hasEnough(user.getUniqueId(), balance);
		} catch (UserDoesNotExistException ex) {
			return false;
		}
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
		try {
			Economy.subtract(user.getUniqueId(), balance);
			return true;
		} catch (NoLoanPermittedException | UserDoesNotExistException | MaxMoneyException ex) {
			return false;
		}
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
		try {
			Economy.add(user.getUniqueId(), balance);
			return true;
		} catch (NoLoanPermittedException | UserDoesNotExistException | MaxMoneyException ex) {
			return false;
		}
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
