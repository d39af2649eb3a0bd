package me.ralrerix.advancedkits.proguard;

import me.ralrerix.advancedkits.AdvancedKits;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.server.PluginDisableEvent;
import org.jetbrains.annotations.NotNull;

public final class PluginDisableListener extends PluginComponent implements Listener {
    public PluginDisableListener(@NotNull AdvancedKits kits) {
        super(kits);
    }

    @EventHandler
    public final void onPluginDisable(PluginDisableEvent event) {
        // Fires for every plugin that is disabled, not only this one; hooks get just the name,
        // so any matching is by name.
        String pluginName = event.getPlugin().getName();
        this.plugin.hookManager.unhookPlugin(pluginName);
    }
}
