/*
 * Base for plugin parts that need the main plugin instance. It stores the instance given to the
 * constructor and exposes it.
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
