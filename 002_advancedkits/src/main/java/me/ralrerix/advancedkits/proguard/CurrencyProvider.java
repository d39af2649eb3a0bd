package me.ralrerix.advancedkits.proguard;

import java.math.BigDecimal;

import me.ralrerix.advancedkits.api.user.User;

import org.jetbrains.annotations.NotNull;

/**
 * Currency a kit cost can be charged in; CostFormatter looks providers up by a string key such as
 * "EXP".
 */
public interface CurrencyProvider {

	/**
	 * Key used to look up this currency's format under "cost-formatting" in the config.
	 */
	@NotNull String getConfigKey();

	@NotNull BigDecimal getBalance(@NotNull User user);

	boolean hasBalance(@NotNull User user, @NotNull BigDecimal amount);

	boolean withdraw(@NotNull User user, @NotNull BigDecimal amount);

}
