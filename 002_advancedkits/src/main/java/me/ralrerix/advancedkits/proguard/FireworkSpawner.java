package me.ralrerix.advancedkits.proguard;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import me.ralrerix.advancedkits.AdvancedKits;
import me.ralrerix.advancedkits.libs.fcommons.FeatureSupport;

import org.bukkit.Color;
import org.bukkit.FireworkEffect;
import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Player;
import org.bukkit.inventory.meta.FireworkMeta;
import org.jetbrains.annotations.NotNull;

public final class FireworkSpawner extends PluginComponent {

	public final FireworkTracking tracker;

	public FireworkSpawner(@NotNull AdvancedKits plugin) {
		super(plugin);
		// On 1.14+ FireworkTagger tracks fireworks; older servers keep an in-memory tracker that
		// the explode listener prunes.
		if (FeatureSupport.V1_14) {
			this.tracker = new FireworkTagger(plugin);
		} else {
			FireworkTracker fireworkTracker = new FireworkTracker();
			this.tracker = fireworkTracker;
			plugin.getServer().getPluginManager().registerEvents(new FireworkExplodeListener(plugin, fireworkTracker), plugin);
		}
	}

	/**
	 * Spawns a firework at the player's location.
	 *
	 * @param player Player to spawn at
	 * @param colors Colors to use
	 * @param type   Type of firework
	 */
	public final void spawnAt(Player player, List<Color> colors, String type) {
		spawn(player.getLocation(), colors, type);
	}

	/**
	 * Spawns a firework at the given location.
	 *
	 * @param location Location to spawn at
	 * @param colors   Colors to use
	 * @param type     Type of firework
	 */
	public final void spawn(@NotNull Location location, List<Color> colors, String type) {
		// Throws NullPointerException when the location has no world.
		Firework firework = (Firework) Objects.requireNonNull(location.getWorld()).spawnEntity(location, EntityType.FIREWORK);
		FireworkMeta meta = firework.getFireworkMeta();
		// type must be an exact FireworkEffect.Type constant name, e.g. "BALL_LARGE", or valueOf
		// throws IllegalArgumentException.
		meta.addEffects(FireworkEffect.builder().with(FireworkEffect.Type.valueOf(type)).withColor(colors).trail(false).flicker(false).build());
		firework.setFireworkMeta(meta);
		// Tracked before detonation, so the firework is already known when it explodes.
		tracker.track(firework);
		// Detonates after 150 ms, about three ticks at 20 ticks per second.
		plugin.taskExecutor.schedule(() -> {
			SqliteStorageHelper.runTaskSafely(plugin, firework::detonate);
		}, 150L, TimeUnit.MILLISECONDS);
	}

}
