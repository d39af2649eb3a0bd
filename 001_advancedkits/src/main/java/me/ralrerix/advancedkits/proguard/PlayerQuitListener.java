/*
 * On quit, refreshes the player's kits, removes the player's preview-category entry and then
 * unloads the user looked up by UUID, in that order.
 */
package me.ralrerix.advancedkits.proguard;

import me.ralrerix.advancedkits.AdvancedKits;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;
import org.jetbrains.annotations.NotNull;

public final class PlayerQuitListener extends PluginComponent implements Listener {

	public PlayerQuitListener(@NotNull AdvancedKits plugin) {
		super(plugin);
	}

	@EventHandler
	public final void onPlayerQuit(PlayerQuitEvent event) {
		plugin.refreshPlayerKits(event.getPlayer());
		plugin.kitPreviewManager.currentCategories.remove(event.getPlayer());
		plugin.userManager.unloadUser(plugin.userManager.getUser(event.getPlayer().getUniqueId()));
	}
}
