/*
 * Whenever any server plugin is disabled, passes its name to the hook manager's unhookPlugin; no
 * filtering happens here, so every disabled plugin's name reaches the hook manager, mirroring the
 * enable listener.
 */
package me.ralrerix.advancedkits.proguard;

import me.ralrerix.advancedkits.AdvancedKits;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.server.PluginDisableEvent;
import org.jetbrains.annotations.NotNull;

public final class PluginDisableListener extends PluginComponent implements Listener
{
    public PluginDisableListener(@NotNull AdvancedKits plugin)
    {
        super(plugin);
    }

    @EventHandler
    public final void onPluginDisable(PluginDisableEvent event)
    {
        String name = event.getPlugin().getName();
        this.plugin.hookManager.unhookPlugin(name);
    }
}
