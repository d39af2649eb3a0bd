/*
 * Cancels item drags that reach any top-inventory slot while the player has a kits menu, kit
 * preview or category menu open. It plays a sound and a particle effect as feedback. Drags that
 * touch only the player's own inventory slots go through.
 */
package me.ralrerix.advancedkits.proguard;

import java.util.Map;

import me.ralrerix.advancedkits.AdvancedKits;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.Inventory;
import org.jetbrains.annotations.NotNull;

public final class InventoryDragListener extends PluginComponent implements Listener {
	public InventoryDragListener(@NotNull AdvancedKits plugin) {
		super(plugin);
	}

	/**
	 * Drags already cancelled by another listener are skipped.
	 */
	@EventHandler(ignoreCancelled = true)
	public final void onInventoryDrag(InventoryDragEvent event) {
		if (!(event.getWhoClicked() instanceof Player)) return;
		Player player = (Player) event.getWhoClicked();
		// Only whether the player has an entry is checked, not whether the event's inventory is
		// the tracked one.
		if ((super.plugin.kitMenuManager.openInventories.containsKey(player) || super.plugin.kitPreviewManager.openInventories.containsKey(player)) && dragTouchesTopInventory(event)) {
			super.plugin.soundPlayer.playSound(MenuSoundType.NO_MOVE_MENU_ITEM, player);
			super.plugin.particleManager.play(MenuEvent.NO_MOVE_MENU_ITEM, player);
			event.setCancelled(true);
			return;
		}
		for (Map<Player, Inventory> categoryInventory : super.plugin.kitMenuManager.categoryInventories.values()) {
			// There is no return, so a player found in several category maps gets the feedback
			// once per map.
			if (categoryInventory.containsKey(player) && dragTouchesTopInventory(event)) {
				super.plugin.soundPlayer.playSound(MenuSoundType.NO_MOVE_MENU_ITEM, player);
				super.plugin.particleManager.play(MenuEvent.NO_MOVE_MENU_ITEM, player);
				event.setCancelled(true);
			}
		}
	}

	// Raw slots below the top inventory's size belong to the top inventory.
	private static boolean dragTouchesTopInventory(InventoryDragEvent event) {
		// With a 27-slot menu, a drag over raw slots 25 and 30 returns true because 25 < 27.
		int topInventoryEnd = event.getInventory().getSize();
		return event.getRawSlots().stream().anyMatch((integer) -> {
			if (integer < topInventoryEnd) return true;
			return false;
		});
	}
}
