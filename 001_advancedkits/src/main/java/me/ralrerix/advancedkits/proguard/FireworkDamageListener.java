package me.ralrerix.advancedkits.proguard;

import me.ralrerix.advancedkits.AdvancedKits;

import org.bukkit.entity.Firework;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.jetbrains.annotations.NotNull;

/**
 * This listener stops the damage done by tracked fireworks.
 */
public final class FireworkDamageListener extends PluginComponent implements Listener {

	public FireworkDamageListener(@NotNull AdvancedKits plugin) {
		super(plugin);
	}

	/**
	 * Events already cancelled by other listeners are skipped.
	 */
	@EventHandler(ignoreCancelled = true)
	public void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
		// The firework must be the direct damager. Any other damage passes through untouched.
		if (event.getDamager() instanceof Firework) {
			Firework firework = (Firework) event.getDamager();
			// Only fireworks known to the tracker deal no damage
			if (plugin.fireworkLauncher.tracker.isMarked(firework)) {
				event.setCancelled(true);
			}
		}
	}
}
