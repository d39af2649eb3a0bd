/*
 * Refreshes the dying player's kits through the plugin each time a player dies.
 */
package me.ralrerix.advancedkits.proguard;

import me.ralrerix.advancedkits.AdvancedKits;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.jetbrains.annotations.NotNull;

public final class PlayerDeathListener extends PluginComponent implements Listener {
	public PlayerDeathListener(@NotNull AdvancedKits plugin) {
		super(plugin);
	}

	@EventHandler
	public final void onPlayerDeath(PlayerDeathEvent event) {
		// PlayerDeathEvent's entity is always a Player, so no type check is needed.
		super.plugin.refreshPlayerKits(event.getEntity());
	}
}
