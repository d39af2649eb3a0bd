/*
 * Adapts one UltraEconomy currency to EconomyHook. Each call looks up the user's account by UUID
 * and works on its on-hand balance, and prices are converted with floatValue.
 */
package me.ralrerix.advancedkits.proguard;

import java.math.BigDecimal;

import me.TechsCode.UltraEconomy.UltraEconomy;
import me.TechsCode.UltraEconomy.objects.Currency;
import me.ralrerix.advancedkits.AdvancedKits;
import me.ralrerix.advancedkits.api.user.User;

import org.jetbrains.annotations.NotNull;

public final class UltraEconomyCurrencyEconomy extends EconomyHook {

	private final Currency currency;

	public UltraEconomyCurrencyEconomy(@NotNull AdvancedKits plugin, @NotNull String id, @NotNull Currency currency) {
		super(plugin, id);
		this.currency = currency;
	}

	@Override
	@NotNull
	public final String getIdentifier() {
		// The identifier is ULTRAECONOMY- plus the upper-cased currency name, e.g.
		// ULTRAECONOMY-TOKENS for tokens.
		return "ULTRAECONOMY-" + currency.getName().toUpperCase();
	}

	@Override
	@NotNull
	public final BigDecimal getBalance(@NotNull User user) {
		return BigDecimal.valueOf(UltraEconomy.getAPI().getAccounts().uuid(user.getUniqueId()).get().getBalance(currency).getOnHand());
	}

	@Override
	public final boolean hasBalance(@NotNull User user, @NotNull BigDecimal price) {
		// floatValue can round the price, e.g. 0.1 becomes the nearest float, before it is
		// compared with the on-hand amount.
		return UltraEconomy.getAPI().getAccounts().uuid(user.getUniqueId()).get().getBalance(currency).getOnHand() >= price.floatValue();
	}

	@Override
	public final boolean withdrawBalance(@NotNull User user, @NotNull BigDecimal price) {
		// The new amount is computed as on-hand minus price and written back with setHand, e.g.
		// 100 - 25 = 75. The method returns true in every case.
		UltraEconomy.getAPI().getAccounts().uuid(user.getUniqueId()).get().getBalance(currency).setHand(UltraEconomy.getAPI().getAccounts().uuid(user.getUniqueId()).get().getBalance(currency).getOnHand() - price.floatValue());
		return true;
	}

	@Override
	public final boolean depositBalance(@NotNull User user, @NotNull BigDecimal price) {
		UltraEconomy.getAPI().getAccounts().uuid(user.getUniqueId()).get().getBalance(currency).addHand(price.floatValue());
		return true;
	}

	@Override
	@NotNull
	public final String getName() {
		return name;
	}
}
