/*
 * Refreshes the teleported player's kits through the plugin on every teleport event, whatever its
 * cause or destination.
 */
package me.ralrerix.advancedkits.proguard;

import me.ralrerix.advancedkits.AdvancedKits;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.jetbrains.annotations.NotNull;

public final class PlayerTeleportListener extends PluginComponent implements Listener {
    public PlayerTeleportListener(@NotNull AdvancedKits kits) {
        super(kits);
    }

    /**
     * Default handler settings, so it also runs when another listener has cancelled the teleport.
     */
    @EventHandler
    public final void onPlayerTeleport(PlayerTeleportEvent event) {
        this.plugin.refreshPlayerKits(event.getPlayer());
    }
}
