/*
 * Fires the respawn grant trigger for the loaded user of the respawning player.
 */
package me.ralrerix.advancedkits.proguard;

import me.ralrerix.advancedkits.AdvancedKits;
import me.ralrerix.advancedkits.api.trigger.GrantTriggerType;
import me.ralrerix.advancedkits.api.user.User;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.jetbrains.annotations.NotNull;

public final class PlayerRespawnListener extends PluginComponent implements Listener {

	public PlayerRespawnListener(@NotNull AdvancedKits plugin) {
		super(plugin);
	}

	@EventHandler
	public final void onPlayerRespawn(PlayerRespawnEvent event) {
		User user;

		// A player with no loaded user gets no trigger, and the handler returns without doing
		// anything.
		if ((user = getPlugin().userManager.getUser(event.getPlayer().getUniqueId())) == null)
			return;

		plugin.userManager.processGrantTrigger(user, GrantTriggerType.ON_RESPAWN);
	}
}
