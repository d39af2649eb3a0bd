/*
 * Redraws the category items of a player's kit menu and then refreshes that player's filler tasks
 * whose settings belong to this menu's kit settings. PreviewTaskManager runs it once right away
 * and then repeatedly on a timer.
 */
package me.ralrerix.advancedkits.proguard;

import me.ralrerix.advancedkits.AdvancedKits;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.jetbrains.annotations.NotNull;

public final class KitPreviewUpdateTask implements Runnable {

	private final AdvancedKits plugin;

	private final Player player;

	private final Inventory inventory;
	private final MenuConfig kitConfig;

	public KitPreviewUpdateTask(@NotNull AdvancedKits plugin, @NotNull Player player, @NotNull Inventory inventory, @NotNull MenuConfig kitConfig) {
		this.plugin = plugin;
		this.player = player;
		this.inventory = inventory;
		this.kitConfig = kitConfig;
	}

	@Override
	public final void run() {
		this.plugin.kitMenuManager.fillCategoryItems(this.player, this.inventory, this.kitConfig);
		for (var task : this.plugin.previewTaskManager.getRandomTasks(this.player.getUniqueId())) {
			// Only fillers listed in this menu's kit settings are refreshed, so filler tasks the
			// same player holds for other menus are not touched.
			if (this.kitConfig.kitSettings.fillers.contains(task.settings)) {
				task.refreshItems();
			}
		}
	}

}
