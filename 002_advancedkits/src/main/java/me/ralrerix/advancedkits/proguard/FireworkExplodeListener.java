package me.ralrerix.advancedkits.proguard;

import me.ralrerix.advancedkits.AdvancedKits;

import org.bukkit.entity.Firework;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.FireworkExplodeEvent;
import org.jetbrains.annotations.NotNull;

/**
 * Listens for {@link FireworkExplodeEvent} events.
 *
 * <p>Removes exploded fireworks from the {@link FireworkTracker} if they are tracked by it.</p>
 *
 * <p>The removal happens after a 5 tick delay.</p>
 */
public final class FireworkExplodeListener extends PluginComponent implements Listener {

	private final FireworkTracker tracker;

	public FireworkExplodeListener(@NotNull AdvancedKits plugin, @NotNull FireworkTracker tracker) {
		super(plugin);
		this.tracker = tracker;
	}

	/**
	 * Registered by FireworkSpawner only on servers without 1.14 support.
	 */
	@EventHandler
	public final void onFireworkExplode(FireworkExplodeEvent e) {
		final Firework firework = e.getEntity();
		if (tracker.isTracked(firework)) { // Only proceed if the firework exists in the tracker list!
			// Removal waits 5 ticks, a quarter second at 20 ticks per second; until then the
			// firework stays in the tracker's collection.
			plugin.getServer().getScheduler().runTaskLater(plugin, () -> tracker.getFireworks().remove(firework), 5L);
		}
	}

}
