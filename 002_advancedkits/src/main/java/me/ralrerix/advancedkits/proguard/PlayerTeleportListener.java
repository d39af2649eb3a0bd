/*
 * Resets the player's kits through the plugin on every teleport event, whatever its cause, and on
 * cancelled teleports too, since ignoreCancelled is left at its default of false.
 */
package me.ralrerix.advancedkits.proguard;

import me.ralrerix.advancedkits.AdvancedKits;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.jetbrains.annotations.NotNull;

public final class PlayerTeleportListener extends PluginComponent implements Listener
{
    public PlayerTeleportListener(@NotNull AdvancedKits plugin)
    {
        super(plugin);
    }

    @EventHandler
    public final void onPlayerTeleport(PlayerTeleportEvent event)
    {
        this.plugin.resetPlayerKits(event.getPlayer());
    }
}
