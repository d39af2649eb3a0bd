/*
 * On join, loads the user record and, for a player with no earlier play, fires the first-join
 * grant trigger in a task once loading finishes.
 */
package me.ralrerix.advancedkits.proguard;

import me.ralrerix.advancedkits.AdvancedKits;
import me.ralrerix.advancedkits.api.trigger.GrantTriggerType;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.jetbrains.annotations.NotNull;

public final class PlayerJoinListener extends PluginComponent implements Listener {

	public PlayerJoinListener(@NotNull AdvancedKits plugin) {
		super(plugin);
	}

	@EventHandler
	public final void onPlayerJoin(PlayerJoinEvent event) {
		// hasPlayedBefore is read in the handler itself, before the loadUser callback runs, and
		// the callback uses this captured value.
		boolean firstJoin = !event.getPlayer().hasPlayedBefore();
		final Player player = event.getPlayer();
		plugin.userManager.loadUser(event.getPlayer().getUniqueId(), user -> {
			if (firstJoin) {
				TaskRunner.runTask(plugin, () -> {
					// The player may have left while the user was loading, and this check skips
					// the trigger in that case.
					if (player.isOnline()) {
						plugin.userManager.processGrantTrigger(user, GrantTriggerType.ON_FIRST_JOIN);
					}
				});
			}
		});
	}
}
