/*
 * Connects the plugin to PlaceholderAPI: hook creates and registers an AdvancedKitsExpansion,
 * unhook removes it, and registered records the outcome for isHooked. unhook uses the stored
 * expansion, so hook must have created one first.
 */
package me.ralrerix.advancedkits.proguard;

import me.clip.placeholderapi.PlaceholderAPI;
import me.clip.placeholderapi.expansion.PlaceholderExpansion;
import me.ralrerix.advancedkits.AdvancedKits;

import org.jetbrains.annotations.NotNull;

public final class PlaceholderExpansionHook implements PluginHook {

	private final AdvancedKits plugin;
	private final String identifier;
	private boolean registered;
	private AdvancedKitsExpansion expansion;

	public PlaceholderExpansionHook(@NotNull AdvancedKits plugin, @NotNull String identifier) {
		this.plugin = plugin;
		this.identifier = identifier;
	}

	@NotNull
	@Override
	public String getName() {
		return identifier;
	}

	@Override
	public void hook() {
		try {
			// A refused or failed registration leaves registered false, so isHooked reports the
			// failure.
			expansion = new AdvancedKitsExpansion(plugin);
			registered = expansion.register();
		} catch (Exception ignored) {
		}
	}

	@Override
	public void unhook() {
		// Uses the expansion's own unregister method when PlaceholderExpansion has it; otherwise
		// it falls back to the static PlaceholderAPI call.
		if (ReflectionUtils.hasMethod(PlaceholderExpansion.class, "unregister")) {
			expansion.unregister();
		} else {
			PlaceholderAPI.unregisterExpansion(expansion);
		}
		expansion = null;
		registered = false;
	}

	@Override
	public boolean isHooked() {
		return registered;
	}
}
