/*
 * Adapts one CoinsEngineAPI currency to the plugin's EconomyHook interface, so each currency can
 * be registered under its own identifier. BigDecimal prices are converted to double for every API
 * call, and balances read back are wrapped with BigDecimal.valueOf.
 */
package me.ralrerix.advancedkits.proguard;

import java.math.BigDecimal;

import me.ralrerix.advancedkits.AdvancedKits;
import me.ralrerix.advancedkits.api.user.User;

import org.jetbrains.annotations.NotNull;

import su.nightexpress.coinsengine.api.CoinsEngineAPI;
import su.nightexpress.coinsengine.api.currency.Currency;

public final class CoinsEngineCurrencyEconomy extends EconomyHook {

	private final Currency currency;

	public CoinsEngineCurrencyEconomy(@NotNull AdvancedKits plugin, @NotNull String id, @NotNull Currency currency) {
		super(plugin, id);
		this.currency = currency;
	}

	@Override
	@NotNull
	public final String getIdentifier() {
		// The currency name is upper-cased into the identifier, so a currency named gems gives
		// COINSENGINE-GEMS.
		return "COINSENGINE-" + currency.getName().toUpperCase();
	}

	@Override
	@NotNull
	public final BigDecimal getBalance(@NotNull User user) {
		return BigDecimal.valueOf(CoinsEngineAPI.getBalance(user.getPlayer(), currency));
	}

	@Override
	public final boolean hasBalance(@NotNull User user, @NotNull BigDecimal price) {
		return CoinsEngineAPI.getBalance(user.getPlayer(), currency) >= price.doubleValue();
	}

	@Override
	public final boolean withdrawBalance(@NotNull User user, @NotNull BigDecimal price) {
		// Withdrawal reads the balance and writes back an absolute value of balance minus price,
		// e.g. 50 - 20 = 30. The method returns true in every case.
		CoinsEngineAPI.setBalance(user.getPlayer(), currency, CoinsEngineAPI.getBalance(user.getPlayer(), currency) - price.doubleValue());
		return true;
	}

	@Override
	public final boolean depositBalance(@NotNull User user, @NotNull BigDecimal price) {
		CoinsEngineAPI.addBalance(user.getPlayer(), currency, price.doubleValue());
		return true;
	}

	@Override
	@NotNull
	public final String getName() {
		return name;
	}
}
