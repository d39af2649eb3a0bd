/*
 * Periodic refresh of a kit level preview: asks the preview manager to update its buttons for the
 * given level, then repaints only the player's filler animations whose settings appear in this
 * menu's filler set.
 */
package me.ralrerix.advancedkits.proguard;

import java.util.Set;

import me.ralrerix.advancedkits.AdvancedKits;
import me.ralrerix.advancedkits.api.kit.KitLevel;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.jetbrains.annotations.NotNull;

public final class KitLevelUpdateTask implements Runnable {
    private final AdvancedKits plugin;
    private final Player player;
    private final KitLevel level;
    private final Inventory inventory;
    private final MenuItemSettings settings;

    public KitLevelUpdateTask(@NotNull AdvancedKits plugin, @NotNull Player player, @NotNull KitLevel level, @NotNull Inventory inventory, MenuItemSettings settings) {
        this.plugin = plugin;
        this.player = player;
        this.level = level;
        this.inventory = inventory;
        this.settings = settings;
    }

    @Override
    public final void run() {
        this.plugin.kitPreviewManager.updateButtons(this.player, this.inventory, this.level);

        // refresh() repaints without moving a cycling filler on to its next section.
        for(InventoryRefreshTask task : this.plugin.kitTaskManager.getSectionTasks(this.player.getUniqueId())) {
            Set<MenuFillerConfig> fillers = this.settings.fillers;
            if (fillers.contains(task.settings)) {
                task.refresh();
            }
        }

    }
}
