/*
 * On quit, drops the player's remembered category and unloads their user data, fetched by UUID.
 * Removing the Player-keyed entry means the preview manager's map no longer holds the departed
 * player.
 */
package me.ralrerix.advancedkits.proguard;

import me.ralrerix.advancedkits.AdvancedKits;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;
import org.jetbrains.annotations.NotNull;

public final class PlayerQuitListener extends PluginComponent implements Listener
{
    public PlayerQuitListener(@NotNull AdvancedKits plugin)
    {
        super(plugin);
    }

    @EventHandler
    public final void onPlayerQuit(PlayerQuitEvent event)
    {
        this.plugin.kitPreviewManager.previousCategories.remove(event.getPlayer());
        this.plugin.userDataManager.unloadUser(this.plugin.userDataManager.getUser(event.getPlayer().getUniqueId()));
    }
}
