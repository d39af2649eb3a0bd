/*
 * Exposes the TokenManager plugin's token balances through EconomyHook under the fixed identifier
 * TOKENMANAGER. Every BigDecimal price is converted to long with longValue.
 */
package me.ralrerix.advancedkits.proguard;

import java.math.BigDecimal;

import me.ralrerix.advancedkits.AdvancedKits;
import me.ralrerix.advancedkits.api.user.User;
import me.realized.tokenmanager.api.TokenManager;

import org.bukkit.Bukkit;
import org.jetbrains.annotations.NotNull;

public final class TokenManagerEconomy extends EconomyHook {

	private final TokenManager tokenManager;

	public TokenManagerEconomy(@NotNull AdvancedKits plugin, @NotNull String id) {
		super(plugin, id);
		// The instance is the plugin registered under the name TokenManager, cast to the API type.
		// It is looked up once, at construction.
		this.tokenManager = (TokenManager) Bukkit.getServer().getPluginManager().getPlugin("TokenManager");
	}

	@Override
	@NotNull
	public final String getIdentifier() {
		return "TOKENMANAGER";
	}

	@Override
	@NotNull
	public final BigDecimal getBalance(@NotNull User user) {
		return BigDecimal.valueOf(tokenManager.getTokens(user.getPlayer()).getAsLong());
	}

	@Override
	public final boolean hasBalance(@NotNull User user, @NotNull BigDecimal price) {
		// longValue drops the fraction, so a price of 9.99 is checked, withdrawn and deposited as
		// 9 tokens.
		return tokenManager.getTokens(user.getPlayer()).getAsLong() >= price.longValue();
	}

	@Override
	public final boolean withdrawBalance(@NotNull User user, @NotNull BigDecimal price) {
		// The result is whatever removeTokens reports, so the TokenManager side decides whether a
		// withdrawal succeeds.
		return tokenManager.removeTokens(user.getPlayer(), price.longValue());
	}

	@Override
	public final boolean depositBalance(@NotNull User user, @NotNull BigDecimal price) {
		return tokenManager.addTokens(user.getPlayer(), price.longValue());
	}

	@Override
	@NotNull
	public final String getName() {
		return name;
	}
}
