/*
 * Updates the main kit menu items for one user and then refreshes that user's filler tasks whose
 * settings are among the main menu's fillers. PreviewTaskManager runs it once right away and then
 * on its refresh timer.
 */
package me.ralrerix.advancedkits.proguard;

import me.ralrerix.advancedkits.AdvancedKits;
import me.ralrerix.advancedkits.api.user.User;

import org.bukkit.inventory.Inventory;
import org.jetbrains.annotations.NotNull;

public final class UserPreviewUpdateTask implements Runnable {

	private final AdvancedKits plugin;

	private final User user;

	private final Inventory inventory;

	public UserPreviewUpdateTask(@NotNull AdvancedKits plugin, @NotNull User user, @NotNull Inventory inventory) {
		this.plugin = plugin;
		this.user = user;
		this.inventory = inventory;
	}

	@Override
	public final void run() {
		this.plugin.kitMenuManager.updateItems(this.user, this.inventory);
		for (var task : this.plugin.previewTaskManager.getRandomTasks(this.user.getUniqueId())) {
			// The filter uses the main menu config, so fillers the user has in other menus keep
			// their current items.
			if (this.plugin.kitMenuManager.mainMenuConfig.fillers.contains(task.settings)) {
				task.refreshItems();
			}
		}
	}
}
