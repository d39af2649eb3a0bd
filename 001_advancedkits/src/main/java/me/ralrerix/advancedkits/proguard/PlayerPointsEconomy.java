package me.ralrerix.advancedkits.proguard;

import java.math.BigDecimal;

import me.ralrerix.advancedkits.AdvancedKits;
import me.ralrerix.advancedkits.api.user.User;

import org.black_ixx.playerpoints.PlayerPoints;
import org.jetbrains.annotations.NotNull;

/**
 * PlayerPoints works in whole points, so every amount is cut to an int first.
 */
public final class PlayerPointsEconomy extends EconomyHook {

	public PlayerPointsEconomy(@NotNull AdvancedKits plugin, @NotNull String name) {
		super(plugin, name);
	}

	/**
	 * Get the identifier of the economy hook.<br>
	 * Unique identifier of this economy provider.
	 *
	 * @return identifier of this economy hook
	 */
	@NotNull
	@Override
	public String getIdentifier() {
		return "PLAYERPOINTS";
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
		return BigDecimal.valueOf(PlayerPoints.getInstance().getAPI().look(user.getUniqueId()));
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
		// intValue truncates, so a request of 12.9 is checked as 12 and one of -0.5 as 0.
		return PlayerPoints.getInstance().getAPI().look(user.getUniqueId()) >= balance.intValue();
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
		// Takes the truncated amount and returns the result PlayerPoints reports.
		return PlayerPoints.getInstance().getAPI().take(user.getUniqueId(), balance.intValue());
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
		// Beyond int range, intValue keeps only the low 32 bits of the integer part, so 2^32 + 5
		// becomes 5.
		return PlayerPoints.getInstance().getAPI().give(user.getUniqueId(), balance.intValue());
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
