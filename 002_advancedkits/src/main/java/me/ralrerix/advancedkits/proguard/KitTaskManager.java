/*
 * Starts and stops the repeating refresh tasks behind the kits menus, keyed by player UUID. It
 * keeps one preview task, one main-menu task and one level task per player, plus any number of
 * filler animation tasks. Each start method runs its task once at once, so the menu is filled
 * before the first tick, then schedules repeats and stores the handle. The matching cancel method
 * stops the task and forgets it. Other update tasks look up the filler task sets to repaint the
 * fillers of their own menu.
 */
package me.ralrerix.advancedkits.proguard;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;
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

public final class KitTaskManager extends PluginComponent {
    /**
     * In the three single-task maps a stored handle blocks a second start for the same player
     * until the matching cancel removes it.
     */
    private final Map<UUID, Cancellable> inventoryTasks = new ConcurrentHashMap<>();
    private final Map<UUID, Cancellable> userTasks = new ConcurrentHashMap<>();
    private final Map<UUID, Cancellable> levelTasks = new ConcurrentHashMap<>();
    private final Map<UUID, Set<InventoryRefreshTask>> sectionTasks = new ConcurrentHashMap<>();

    public KitTaskManager(@NotNull AdvancedKits plugin) {
        super(plugin);
    }

    /**
     * Runs the update once right away, then repeats it every refreshDelay ticks. With refreshDelay of
     * 0 or less nothing is stored, so a later call runs again and cancelKitTask has nothing to
     * cancel.
     */
    public final void startKitTask(UUID uuid, PreviewMenuSettings category, Inventory inventory, PreviewMenuData data) {
        // The check, the first run and the store all happen under one lock, so two starts for one
        // player cannot both schedule.
        synchronized(this.inventoryTasks) {
            if (!this.inventoryTasks.containsKey(uuid)) {
                KitItemUpdateTask task = new KitItemUpdateTask(this.plugin, Bukkit.getPlayer(uuid), inventory, category);
                task.run();
                if (data.refreshDelay > 0L) {
                    // The delay is in ticks and is converted at 50 ms per tick, so 20 becomes 1000
                    // ms. The same value is passed as both first wait and period, so the next run
                    // comes one full period after the immediate one.
                    long delay = (data.refreshDelay * 50L);
                    Cancellable handle = this.plugin.taskExecutor.runTimer(task, delay, (data.refreshDelay * 50L), TimeUnit.MILLISECONDS);
                    this.inventoryTasks.put(uuid, handle);
                }
            }
        }

    }

    public final void cancelKitTask(UUID uuid) {
        synchronized(this.inventoryTasks) {
            if (this.inventoryTasks.containsKey(uuid)) {
                // Cancel and removal share the lock, so a start cannot see an entry whose task was
                // already cancelled.
                this.inventoryTasks.get(uuid).cancel();
                this.inventoryTasks.remove(uuid);
            }

        }
    }

    public final void startUserTask(UUID uuid, Inventory inventory, PreviewMenuData data) {
        synchronized(this.userTasks) {
            if (!this.userTasks.containsKey(uuid)) {
                User user;
                // With no loaded user data nothing runs and nothing is stored, so a later call
                // tries again.
                if ((user = this.plugin.userDataManager.getUser(uuid)) == null) {
                    return;
                }

                UserKitUpdateTask task = new UserKitUpdateTask(this.plugin, user, inventory);
                task.run();
                if (data.refreshDelay > 0L) {
                    long delay = (data.refreshDelay * 50L);
                    Cancellable handle = this.plugin.taskExecutor.runTimer(task, delay, (data.refreshDelay * 50L), TimeUnit.MILLISECONDS);
                    this.userTasks.put(uuid, handle);
                }
            }

        }
    }

    public final void cancelUserTask(UUID uuid) {
        synchronized(this.userTasks) {
            if (this.userTasks.containsKey(uuid)) {
                this.userTasks.get(uuid).cancel();
                this.userTasks.remove(uuid);
            }

        }
    }

    public final void startLevelTask(@NotNull Player player, KitLevel level, Inventory inventory, MenuItemSettings settings) {
        synchronized(this.levelTasks) {
            if (!this.levelTasks.containsKey(player.getUniqueId())) {
                KitLevelUpdateTask task = new KitLevelUpdateTask(this.plugin, player, level, inventory, settings);
                task.run();
                // Uses the item settings' own delay rather than the preview menu's.
                if (settings.refreshDelay > 0L) {
                    long delay = (settings.refreshDelay * 50L);
                    Cancellable handle = this.plugin.taskExecutor.runTimer(task, delay, (settings.refreshDelay * 50L), TimeUnit.MILLISECONDS);
                    this.levelTasks.put(player.getUniqueId(), handle);
                }
            }
        }

    }

    public final void cancelLevelTask(@NotNull Player player) {
        synchronized(this.levelTasks) {
            if (this.levelTasks.containsKey(player.getUniqueId())) {
                this.levelTasks.get(player.getUniqueId()).cancel();
                this.levelTasks.remove(player.getUniqueId());
            }

        }
    }

    public final void startSectionTask(@NotNull MenuFillerConfig settings, @NotNull UUID uuid, @NotNull Inventory inventory) {
        // There is no per-player guard here: each call adds another task and may schedule it, and
        // run() happens before the lock is taken.
        InventoryRefreshTask task = new InventoryRefreshTask(this.plugin, settings, inventory);
        task.run();
        synchronized(this.sectionTasks) {
            // Insertion order of the set is the order in which the other update tasks repaint
            // fillers.
            this.sectionTasks.computeIfAbsent(uuid, (key) -> new LinkedHashSet<>());
            this.sectionTasks.get(uuid).add(task);
            // only cycle when there is more than one item to switch between
            if (settings.delay > 0L && settings.items.size() > 1) {
                long delay = (settings.delay * 50L);
                Cancellable handle = this.plugin.taskExecutor.runTimer(task, delay, (settings.delay * 50L), TimeUnit.MILLISECONDS);
                // Stored on the task itself, so cancelSectionTasks can reach it through the set.
                task.task = handle;
            }
        }

    }

    public final void cancelSectionTasks(UUID uuid) {
        synchronized(this.sectionTasks) {
            if (this.sectionTasks.containsKey(uuid)) {
                for(InventoryRefreshTask task : this.sectionTasks.get(uuid)) {
                    if (task.task != null) {
                        task.task.cancel();
                    }
                }

                // The player's filler tasks are dropped, including those that were never
                // scheduled.
                this.sectionTasks.remove(uuid);
            }

        }
    }

    public final synchronized @NotNull Set<InventoryRefreshTask> getSectionTasks(@NotNull UUID uuid) {
        // Returns the stored set itself, or an immutable empty set when the player has none.
        return this.sectionTasks.getOrDefault(uuid, Collections.emptySet());
    }
}
