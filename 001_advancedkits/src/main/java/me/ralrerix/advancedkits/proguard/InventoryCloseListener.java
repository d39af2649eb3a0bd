/*
 * Reacts when a player closes an inventory by matching it against the kits menus, kit previews and
 * category menus tracked per player, and has the owning manager close that state. With
 * backToPreviousMenu set, closing a preview reopens the category or kits menu, and closing a
 * category reopens the kits menu. Where close reasons are supported, only a close the player
 * caused leads back. The preview branch returns early, so the category loop runs only when the
 * preview did not match.
 */
package me.ralrerix.advancedkits.proguard;

import java.util.Map;

import me.ralrerix.advancedkits.AdvancedKits;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.jetbrains.annotations.NotNull;

public final class InventoryCloseListener extends PluginComponent implements Listener {
	public InventoryCloseListener(@NotNull AdvancedKits plugin) {
		super(plugin);
	}

	@EventHandler
	public final void onInventoryClose(InventoryCloseEvent event) {
		// Non-player human entities are ignored, since every tracked map is keyed by Player.
		if (!(event.getPlayer() instanceof Player)) return;
		Player player = (Player) event.getPlayer();
		Inventory inventory = event.getInventory();
		// This branch does not return, so the preview and category checks below still run for the
		// same event.
		if (inventory.equals(super.plugin.kitMenuManager.openInventories.get(player))) {
			super.plugin.kitMenuManager.closeKitsMenu(player, false, true);
		}
		if (inventory.equals(super.plugin.kitPreviewManager.openInventories.get(player))) {
			// Without an entry in previewOpeners, the else branch closes the preview with true as
			// its third argument and nothing reopens.
			if (super.plugin.kitMenuSettings.backToPreviousMenu && super.plugin.kitPreviewManager.previewOpeners.contains(player)) {
				boolean previewWithoutMenu = true;
				if (super.plugin.kitMenuSettings.supportsCloseReason) {
					// Reason PLAYER gives true, so closePreview gets false and the previous menu
					// reopens; any other reason gives false and nothing reopens.
					previewWithoutMenu = event.getReason() == InventoryCloseEvent.Reason.PLAYER;
					super.plugin.kitPreviewManager.closePreview(player, false, !previewWithoutMenu);
				} else {
					// Without close reasons every close is treated as the player's own, so the
					// previous menu always reopens.
					super.plugin.kitPreviewManager.closePreview(player, false, false);
				}
				if (previewWithoutMenu) {
					// An entry in currentCategories sends its value to openCategoryMenu. Otherwise
					// the kits menu opens instead.
					if (super.plugin.kitPreviewManager.currentCategories.containsKey(player)) {
						super.plugin.kitMenuManager.openCategoryMenu(player, super.plugin.kitPreviewManager.currentCategories.get(player), true);
					} else super.plugin.kitMenuManager.openKitsMenu(player, true, true);
				}
				return;
			} else super.plugin.kitPreviewManager.closePreview(player, false, true);
			return;
		}
		// The first per-player map whose entry for this player equals the closed inventory is
		// handled, then the method returns.
		for (Map<Player, Inventory> categoryInventory : super.plugin.kitMenuManager.categoryInventories.values()) {
			if (categoryInventory.containsKey(player) && inventory.equals(categoryInventory.get(player))) {
				if (super.plugin.kitMenuSettings.backToPreviousMenu) {
					boolean backWithoutMenu = true;
					if (super.plugin.kitMenuSettings.supportsCloseReason) {
						backWithoutMenu = event.getReason() == InventoryCloseEvent.Reason.PLAYER;
						super.plugin.kitMenuManager.closeCategoryMenu(player, false, !backWithoutMenu);
					} else {
						super.plugin.kitMenuManager.closeCategoryMenu(player, false, false);
					}
					// A player still in previewOpeners does not get the kits menu reopened here.
					if (backWithoutMenu && !super.plugin.kitPreviewManager.previewOpeners.contains(player)) {
						super.plugin.kitMenuManager.openKitsMenu(player, true, true);
					}
				} else super.plugin.kitMenuManager.closeCategoryMenu(player, false, true);
				// Cleared in both branches, so a later preview close no longer finds this category
				// to return to.
				super.plugin.kitPreviewManager.currentCategories.remove(player);
				return;
			}
		}
	}
}
