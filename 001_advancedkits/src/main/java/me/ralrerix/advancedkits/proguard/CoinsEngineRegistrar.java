/*
 * When hooked, creates and registers one CoinsEngineCurrencyEconomy for each CoinsEngine currency.
 * It records their identifiers so that unhook can remove the same set from the economy manager.
 * The enabled flag reported by isHooked follows the last hook or unhook call.
 */
package me.ralrerix.advancedkits.proguard;

import java.util.HashSet;

import me.ralrerix.advancedkits.AdvancedKits;

import org.jetbrains.annotations.NotNull;

import su.nightexpress.coinsengine.api.CoinsEngineAPI;
import su.nightexpress.coinsengine.api.currency.Currency;

public final class CoinsEngineRegistrar extends PluginComponent implements PluginHook {

	private final String name;

	/**
	 * Holds the identifiers registered by hook; being a HashSet, it keeps two currencies that
	 * produce the same identifier as one entry.
	 */
	private final HashSet<String> registeredIds;

	private boolean enabled;

	public CoinsEngineRegistrar(@NotNull AdvancedKits plugin, @NotNull String id) {
		super(plugin);
		name = id;
		registeredIds = new HashSet<>();
	}

	@Override
	@NotNull
	public final String getName() {
		return name;
	}

	@Override
	public final void hook() {
		for (Currency currency : CoinsEngineAPI.getCurrencyManager().getCurrencies()) {
			// Every currency hook gets this registrar's name as its id, so all of them report the
			// same getName.
			EconomyHook economyHook = new CoinsEngineCurrencyEconomy(plugin, name, currency);
			plugin.getEconomyManager().register(economyHook.getIdentifier(), economyHook);
			registeredIds.add(economyHook.getIdentifier());
		}
		enabled = true;
	}

	@Override
	public final void unhook() {
		for (String registeredId : registeredIds) {
			plugin.getEconomyManager().unregister(registeredId);
		}
		enabled = false;
	}

	@Override
	public final boolean isHooked() {
		return enabled;
	}
}
