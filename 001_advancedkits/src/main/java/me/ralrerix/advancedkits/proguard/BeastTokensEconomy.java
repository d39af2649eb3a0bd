package me.ralrerix.advancedkits.proguard;

import java.math.BigDecimal;

import me.ralrerix.advancedkits.AdvancedKits;
import me.ralrerix.advancedkits.api.user.User;
import me.mraxetv.beasttokens.api.BeastTokensAPI;

import org.jetbrains.annotations.NotNull;

/**
 * Amounts pass through double in both directions, so values beyond double precision are rounded.
 */
public final class BeastTokensEconomy extends EconomyHook {

	public BeastTokensEconomy(@NotNull AdvancedKits plugin, @NotNull String name) {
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
		return "BEASTTOKENS";
	}

	/**
	 * Get a user's balance.
	 *
	 * @param user a user instance
	 * @return user's balance
	 */
	@Override
	public @NotNull BigDecimal getBalance(@NotNull User user) {
		return BigDecimal.valueOf(BeastTokensAPI.getTokensManager().getTokens(user.getPlayer()));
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
		// Compares the token count against balance.doubleValue(), so 10 tokens against a request
		// of 10 passes.
		return BeastTokensAPI.getTokensManager().getTokens(user.getPlayer()) >= balance.doubleValue();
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
		// The result of removeTokens is not inspected, and this method always returns true.
		BeastTokensAPI.getTokensManager().removeTokens(user.getPlayer(), balance.doubleValue());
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
		// The result of addTokens is not inspected either, and this method always returns true.
		BeastTokensAPI.getTokensManager().addTokens(user.getPlayer(), balance.doubleValue());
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
