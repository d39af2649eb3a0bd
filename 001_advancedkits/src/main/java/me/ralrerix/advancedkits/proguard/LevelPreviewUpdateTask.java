/*
 * Redraws the navigation buttons of a kit-level preview and then refreshes the player's filler
 * tasks whose settings are listed in this preview's menu settings. PreviewTaskManager runs it once
 * right away and then every configured period.
 */
package me.ralrerix.advancedkits.proguard;

import me.ralrerix.advancedkits.AdvancedKits;
import me.ralrerix.advancedkits.api.kit.KitLevel;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.jetbrains.annotations.NotNull;

public final class LevelPreviewUpdateTask implements Runnable {

	private final AdvancedKits plugin;

	private final Player player;

	private final KitLevel level;

	private final Inventory inventory;
	private final PreviewMenuSettings levelConfig;

	public LevelPreviewUpdateTask(@NotNull AdvancedKits plugin, @NotNull Player player, @NotNull KitLevel level, @NotNull Inventory inventory, PreviewMenuSettings levelConfig) {
		this.plugin = plugin;
		this.player = player;
		this.level = level;
		this.inventory = inventory;
		this.levelConfig = levelConfig;
	}

	@Override
	public final void run() {
		// Buttons are drawn first, and refreshItems then writes only to slots that currently hold
		// filler items.
		this.plugin.kitPreviewManager.updateNavigationButtons(this.player, this.inventory, this.level);
		for (var task : this.plugin.previewTaskManager.getRandomTasks(this.player.getUniqueId())) {
			// refreshItems redraws each filler with its current choice and does not advance or
			// re-roll it, so fillers change only on their own timer.
			if (this.levelConfig.fillers.contains(task.settings)) {
				task.refreshItems();
			}
		}
	}
}
