/*
 * Each player death passes the dead player to the plugin's resetPlayerKits, the same reset the
 * teleport listener runs; the death event itself is not modified.
 */
package me.ralrerix.advancedkits.proguard;

import me.ralrerix.advancedkits.AdvancedKits;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.jetbrains.annotations.NotNull;

public final class PlayerDeathListener extends PluginComponent implements Listener
{
    public PlayerDeathListener(@NotNull AdvancedKits plugin)
    {
        super(plugin);
    }

    @EventHandler
    public final void onPlayerDeath(PlayerDeathEvent event)
    {
        this.plugin.resetPlayerKits(event.getEntity());
    }
}
