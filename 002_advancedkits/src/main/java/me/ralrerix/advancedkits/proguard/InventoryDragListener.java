/*
 * Cancels drags that would place items into the top inventory while the player has a plugin menu
 * open, playing the no-move sound and particle effect first. The main menu and kit preview are
 * checked together, then each category's per-player map.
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

public final class InventoryDragListener extends PluginComponent implements Listener
{
    public InventoryDragListener(@NotNull AdvancedKits plugin)
    {
        super(plugin);
    }

    @EventHandler(ignoreCancelled = true)
    public final void onInventoryDrag(InventoryDragEvent event)
    {
        if (!(event.getWhoClicked() instanceof Player))
            return;
        Player player = (Player) event.getWhoClicked();
        // Drags that stay within the player's own inventory are allowed even with a menu open.
        if ((this.plugin.kitsMenuManager.openInventories.containsKey(player) || this.plugin.kitPreviewManager.openPreviews.containsKey(player)) &&
                touchesTopInventory(event))
        {
            this.plugin.soundEffects.play(SoundTrigger.NO_MOVE_MENU_ITEM, player);
            this.plugin.particleEffects.play(ParticleTrigger.NO_MOVE_MENU_ITEM, player);
            event.setCancelled(true);
            return;
        }
        for (Map<Player, Inventory> inventoryMap : this.plugin.kitsMenuManager.categoryInventories.values())
        {
            if (inventoryMap.containsKey(player) && touchesTopInventory(event))
            {
                this.plugin.soundEffects.play(SoundTrigger.NO_MOVE_MENU_ITEM, player);
                this.plugin.particleEffects.play(ParticleTrigger.NO_MOVE_MENU_ITEM, player);
                event.setCancelled(true);
            }
        }
    }

    /**
     * Raw slots below the top inventory's size belong to it; with a 27-slot menu, a drag over raw
     * slots 25 and 30 touches slot 25 and counts, while 27 and 30 alone do not.
     */
    private static boolean touchesTopInventory(InventoryDragEvent event)
    {
        int size = event.getView().getTopInventory().getSize();
        return event.getRawSlots().stream().anyMatch(integer -> integer < size);
    }
}
