/*
 * Whenever any server plugin is enabled, passes its name to the hook manager's hookPlugin; no
 * filtering happens here, so every enabled plugin's name reaches the hook manager, mirroring the
 * disable listener.
 */
package me.ralrerix.advancedkits.proguard;

import me.ralrerix.advancedkits.AdvancedKits;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.server.PluginEnableEvent;
import org.jetbrains.annotations.NotNull;

public final class PluginEnableListener extends PluginComponent implements Listener
{
    public PluginEnableListener(@NotNull AdvancedKits plugin)
    {
        super(plugin);
    }

    @EventHandler
    public final void onPluginEnable(PluginEnableEvent event)
    {
        String name = event.getPlugin().getName();
        this.plugin.hookManager.hookPlugin(name);
    }
}
