package me.ralrerix.advancedkits.proguard;

import me.ralrerix.advancedkits.AdvancedKits;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.server.PluginEnableEvent;
import org.jetbrains.annotations.NotNull;

public final class PluginEnableListener extends PluginComponent implements Listener {
    public PluginEnableListener(@NotNull AdvancedKits kits) {
        super(kits);
    }

    @EventHandler
    public final void onPluginEnable(PluginEnableEvent event) {
        // Fires for every plugin that is enabled, not only this one; hooks get just the name,
        // so any matching is by name.
        String pluginName = event.getPlugin().getName();
        this.plugin.hookManager.hookPlugin(pluginName);
    }
}
