/*
 * Common base for economy hooks. hook and unhook register this object with the plugin's economy
 * manager under getIdentifier(), and the registered flag stores the outcome that isHooked reports.
 */
package me.ralrerix.advancedkits.proguard;

import me.ralrerix.advancedkits.AdvancedKits;
import me.ralrerix.advancedkits.api.economy.Economy;

import org.jetbrains.annotations.NotNull;

public abstract class EconomyHook extends PluginComponent implements Economy, PluginHook {

	protected boolean registered;
	protected String name;

	public EconomyHook(@NotNull AdvancedKits plugin, @NotNull String name) {
		super(plugin);
		this.name = name;
	}

	@Override
	public final void hook() {
		this.registered = this.plugin.getEconomyManager().register(this.getIdentifier(), this);
	}

	@Override
	public final void unhook() {
		// Negated because unregister reports success: a successful unregister leaves registered
		// false, and a failed one leaves it true.
		this.registered = !this.plugin.getEconomyManager().unregister(this.getIdentifier());
	}

	@Override
	public boolean isHooked() {
		return this.registered;
	}
}
