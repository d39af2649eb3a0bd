/*
 * Sends economy calls to the Vault Economy service that the Bukkit services manager holds at
 * construction, with prices converted to double.
 */
package me.ralrerix.advancedkits.proguard;

import java.math.BigDecimal;

import me.ralrerix.advancedkits.AdvancedKits;
import me.ralrerix.advancedkits.api.user.User;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.plugin.RegisteredServiceProvider;
import org.jetbrains.annotations.NotNull;

public final class VaultEconomy extends EconomyHook {

	public Economy economy;

	public VaultEconomy(@NotNull AdvancedKits plugin, @NotNull String id) {
		super(plugin, id);

		// With no registered Economy provider, economy stays null and unhook is called, so canHook
		// and isHooked both report false.
		RegisteredServiceProvider<Economy> registration = plugin.getServer().getServicesManager().getRegistration(Economy.class);

		if (registration != null) {
			economy = registration.getProvider();
		} else {
			unhook();
		}
	}

	@Override
	@NotNull
	public final String getName() {
		return name;
	}

	@Override
	@NotNull
	public final String getIdentifier() {
		return "VAULT";
	}

	@Override
	@NotNull
	public final BigDecimal getBalance(@NotNull User user) {
		return BigDecimal.valueOf(economy.getBalance(user.getPlayer()));
	}

	@Override
	public final boolean hasBalance(@NotNull User user, @NotNull BigDecimal price) {
		return economy.has(user.getPlayer(), price.doubleValue());
	}

	@Override
	public final boolean withdrawBalance(@NotNull User user, @NotNull BigDecimal price) {
		// Withdraw and deposit return the provider's transactionSuccess result, so a transaction
		// the provider refuses gives false.
		return economy.withdrawPlayer(user.getPlayer(), price.doubleValue()).transactionSuccess();
	}

	@Override
	public final boolean depositBalance(@NotNull User user, @NotNull BigDecimal price) {
		return economy.depositPlayer(user.getPlayer(), price.doubleValue()).transactionSuccess();
	}

	@Override
	public final boolean isHooked() {
		// Being hooked needs both the registered flag from the base class and a provider that was
		// resolved at construction.
		return registered && economy != null;
	}

	@Override
	public final boolean canHook() {
		return economy != null;
	}
}
