/*
 * Base for plugin parts, holding the plugin instance given at construction for subclasses and
 * callers.
 */
package me.ralrerix.advancedkits.proguard;

import me.ralrerix.advancedkits.AdvancedKits;

import org.jetbrains.annotations.NotNull;

public abstract class PluginComponent {

	protected final AdvancedKits plugin;

	public PluginComponent(@NotNull AdvancedKits plugin) {
		this.plugin = plugin;
	}

	public final AdvancedKits getPlugin() {
		return plugin;
	}

}
