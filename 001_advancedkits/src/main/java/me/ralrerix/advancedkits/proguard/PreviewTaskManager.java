/*
 * Keeps per-player maps, keyed by UUID, of repeating update tasks for three views (kit menu, user
 * menu and level preview), plus a set of filler tasks for each player. Each schedule method runs
 * its update task once at once. When the configured interval in ticks is positive, it also starts
 * a timer at interval × 50 ms and records the timer. A schedule call for a player who already has
 * an entry does nothing, so the matching cancel must come first to switch inventory or settings.
 * The update tasks read getRandomTasks to refresh the filler tasks of the same player.
 */
package me.ralrerix.advancedkits.proguard;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import me.ralrerix.advancedkits.AdvancedKits;
import me.ralrerix.advancedkits.api.kit.KitLevel;
import me.ralrerix.advancedkits.api.user.User;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.jetbrains.annotations.NotNull;

public final class PreviewTaskManager extends PluginComponent {
	private final ConcurrentHashMap<UUID, CancellableTask> kitTasks = new ConcurrentHashMap<>();
	private final ConcurrentHashMap<UUID, CancellableTask> userTasks = new ConcurrentHashMap<>();
	private final ConcurrentHashMap<UUID, CancellableTask> previewTasks = new ConcurrentHashMap<>();
	private final ConcurrentHashMap<UUID, Set<RandomFillTask>> randomTasks = new ConcurrentHashMap<>();

	public PreviewTaskManager(@NotNull AdvancedKits kits) {
		super(kits);
	}

	// intervals are configured in ticks; one tick is 50 ms
	public final void scheduleKitTask(UUID uuid, MenuConfig menuConfig, Inventory inventory, KitProperties properties) {
		// Locking the map makes the check and the put one step with respect to the other schedule
		// and cancel calls on this map.
		synchronized (this.kitTasks) {
			if (!this.kitTasks.containsKey(uuid)) {
				KitPreviewUpdateTask updateTask = new KitPreviewUpdateTask(this.plugin, Bukkit.getPlayer(uuid), inventory, menuConfig);
				updateTask.run();
				// With a zero or negative delay nothing is stored, so each later call runs the
				// update once more instead of being ignored.
				if (properties.refreshDelay <= 0L) return;
				// A refresh delay of 20 gives runs after 1000 ms and every 1000 ms after.
				CancellableTask scheduled = this.plugin.taskScheduler.runTimer(updateTask, properties.refreshDelay * 50L, properties.refreshDelay * 50L, TimeUnit.MILLISECONDS);
				this.kitTasks.put(uuid, scheduled);
			}
		}
	}

	public final void cancelKitTask(UUID uuid) {
		synchronized (this.kitTasks) {
			// Cancelling a player with no entry does nothing.
			if (this.kitTasks.containsKey(uuid)) {
				this.kitTasks.get(uuid).cancel();
				this.kitTasks.remove(uuid);
			}
		}
	}

	public final void scheduleUserTask(UUID uuid, Inventory inventory, KitProperties properties) {
		synchronized (this.userTasks) {
			if (!this.userTasks.containsKey(uuid)) {
				User user = this.plugin.userManager.getUser(uuid);
				// An unknown user gets neither a first run nor a stored timer.
				if (user == null) return;
				UserPreviewUpdateTask updateTask = new UserPreviewUpdateTask(this.plugin, user, inventory);
				updateTask.run();
				if (properties.refreshDelay <= 0L) return;
				CancellableTask scheduled = this.plugin.taskScheduler.runTimer(updateTask, properties.refreshDelay * 50L, properties.refreshDelay * 50L, TimeUnit.MILLISECONDS);
				this.userTasks.put(uuid, scheduled);
			}
		}
	}

	public final void cancelUserTask(UUID uuid) {
		synchronized (this.userTasks) {
			if (this.userTasks.containsKey(uuid)) {
				this.userTasks.get(uuid).cancel();
				this.userTasks.remove(uuid);
			}
		}
	}

	public final void schedulePreviewTask(@NotNull Player player, KitLevel level, Inventory inventory, PreviewMenuSettings settings) {
		synchronized (this.previewTasks) {
			if (!this.previewTasks.containsKey(player.getUniqueId())) {
				LevelPreviewUpdateTask updateTask = new LevelPreviewUpdateTask(this.plugin, player, level, inventory, settings);
				updateTask.run();
				if (settings.period <= 0L) return;
				CancellableTask scheduled = this.plugin.taskScheduler.runTimer(updateTask, settings.period * 50L, settings.period * 50L, TimeUnit.MILLISECONDS);
				this.previewTasks.put(player.getUniqueId(), scheduled);
			}
		}
	}

	public final void cancelPreviewTask(@NotNull Player player) {
		synchronized (this.previewTasks) {
			if (this.previewTasks.containsKey(player.getUniqueId())) {
				this.previewTasks.get(player.getUniqueId()).cancel();
				this.previewTasks.remove(player.getUniqueId());
			}
		}
	}

	public final void scheduleRandomTask(@NotNull MenuFiller filler, @NotNull UUID uuid, @NotNull Inventory inventory) {
		// The filler task runs once before it is registered, outside the lock. Each call adds a
		// new task to the player's set and does not check for an existing one.
		final RandomFillTask fillTask = new RandomFillTask(this.plugin, filler, inventory);
		fillTask.run();
		synchronized (this.randomTasks) {
			this.randomTasks.computeIfAbsent(uuid, id -> new LinkedHashSet<>()).add(fillTask);
			// With one item there is nothing to rotate, so no timer starts. The task stays in the
			// set so that update tasks can still redraw it, and its null task field is skipped by
			// cancelRandomTask.
			if (filler.delay <= 0L || filler.items.size() <= 1) return;
			CancellableTask scheduled = this.plugin.taskScheduler.runTimer(fillTask, filler.delay * 50L, filler.delay * 50L, TimeUnit.MILLISECONDS);
			fillTask.task = scheduled;
		}
	}

	public final void cancelRandomTask(UUID uuid) {
		synchronized (this.randomTasks) {
			if (this.randomTasks.containsKey(uuid)) {
				for (var task : this.randomTasks.get(uuid)) if (task.task != null) task.task.cancel();
				this.randomTasks.remove(uuid);
			}
		}
	}

	/**
	 * This locks the manager instance, not the map that the other filler-task methods lock. It
	 * returns the stored set itself, or an immutable empty set for a player with none.
	 */
	public final synchronized @NotNull Set<RandomFillTask> getRandomTasks(@NotNull UUID uuid) {
		return this.randomTasks.getOrDefault(uuid, Collections.emptySet());
	}
}
