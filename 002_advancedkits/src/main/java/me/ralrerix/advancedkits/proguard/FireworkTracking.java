package me.ralrerix.advancedkits.proguard;

import org.bukkit.entity.Firework;
import org.jetbrains.annotations.NotNull;

/**
 * Records fireworks spawned by the plugin so later code can tell them apart from others.
 */
public interface FireworkTracking {

	/**
	 * Tracks the specified firework entity.
	 *
	 * @param firework Firework entity.
	 */
	void track(@NotNull Firework firework);

	/**
	 * Checks whether the specified firework entity is being tracked.
	 *
	 * @param firework Firework entity.
	 */
	boolean isTracked(@NotNull Firework firework);

}
