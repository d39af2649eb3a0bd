package me.ralrerix.advancedkits.proguard;

import com.gamingmesh.jobs.Jobs;

import java.math.BigDecimal;

import me.ralrerix.advancedkits.AdvancedKits;
import me.ralrerix.advancedkits.api.user.User;

import org.jetbrains.annotations.NotNull;

/**
 * Uses the Jobs points data rather than its money, and amounts pass through double.
 */
public final class JobsEconomy extends EconomyHook {

	public JobsEconomy(@NotNull AdvancedKits plugin, @NotNull String name) {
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
		return "JOBS";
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
		// Reads the current points of the Jobs player found by UUID.
		return BigDecimal.valueOf(Jobs.getPlayerManager().getJobsPlayer(user.getUniqueId()).getPointsData().getCurrentPoints());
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
		// havePoints decides whether the amount is enough, with the requested amount passed as a
		// double.
		return Jobs.getPlayerManager().getJobsPlayer(user.getUniqueId()).getPointsData().havePoints(balance.doubleValue());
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
		// The outcome of takePoints is not checked, and this method always returns true.
		Jobs.getPlayerManager().getJobsPlayer(user.getUniqueId())
				.getPointsData().takePoints(balance.doubleValue());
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
		// The outcome of addPoints is not checked, and this method always returns true.
		Jobs.getPlayerManager().getJobsPlayer(user.getUniqueId())
				.getPointsData().addPoints(balance.doubleValue());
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
