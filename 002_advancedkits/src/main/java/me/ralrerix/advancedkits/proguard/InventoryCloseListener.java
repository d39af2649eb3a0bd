/*
 * When a player closes one of the plugin's menus, tells the matching manager to close it and, if
 * the back-to-previous-menu setting allows, reopens the parent menu. Checks run in order against
 * the main kits menu, the kit preview, then every category's per-player inventory map, all keyed
 * by Player. The preview and category branches return once handled, while the main-menu branch
 * falls through to the later checks.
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

public final class InventoryCloseListener extends PluginComponent implements Listener
{
    public InventoryCloseListener(@NotNull AdvancedKits plugin)
    {
        super(plugin);
    }

    @EventHandler
    public final void onInventoryClose(InventoryCloseEvent event)
    {
        // Close events can come from any human entity; only players have menu state here.
        if (!(event.getPlayer() instanceof Player))
            return;
        Player player = (Player) event.getPlayer();
        Inventory inventory = event.getInventory();
        // A player with no entry gives null from the map, and equals on null is false, so no menu
        // matches.
        if (inventory.equals(this.plugin.kitsMenuManager.openInventories.get(player)))
        {
            this.plugin.kitsMenuManager.closeMenu(player, false, true);
        }
        if (inventory.equals(this.plugin.kitPreviewManager.openPreviews.get(player)))
        {
            if (this.plugin.menuSettings.backToPreviousMenu && this.plugin.kitPreviewManager.activePlayers.contains(player))
            {
                // Without close-reason support the close is treated as the player's own, so the
                // previous menu is reopened.
                boolean playerClosed = true;
                if (this.plugin.menuSettings.closeReasonSupported)
                {
                    // Only a close by the player counts; any other reason, such as another
                    // inventory opening, skips reopening and passes true as the last closePreview
                    // argument.
                    playerClosed = event.getReason() == InventoryCloseEvent.Reason.PLAYER;
                    this.plugin.kitPreviewManager.closePreview(player, false, !playerClosed);
                }
                else
                    this.plugin.kitPreviewManager.closePreview(player, false, false);
                if (!playerClosed)
                    return;
                // A stored category means that category menu reopens; otherwise the main menu
                // does.
                if (this.plugin.kitPreviewManager.previousCategories.containsKey(player))
                    this.plugin.kitsMenuManager.openCategoryMenu(player, this.plugin.kitPreviewManager.previousCategories.get(player), true);
                else
                    this.plugin.kitsMenuManager.openMainMenu(player, true);
                return;
            }
            // With the back setting off, or the player not in the active set, the preview just
            // closes and nothing reopens.
            this.plugin.kitPreviewManager.closePreview(player, false, true);
            return;
        }
        for (Map<Player, Inventory> inventoryMap : this.plugin.kitsMenuManager.categoryInventories.values())
        {
            if (inventoryMap.containsKey(player) && inventory.equals(inventoryMap.get(player)))
            {
                if (this.plugin.menuSettings.backToPreviousMenu)
                {
                    boolean playerClosed = true;
                    if (this.plugin.menuSettings.closeReasonSupported)
                    {
                        playerClosed = event.getReason() == InventoryCloseEvent.Reason.PLAYER;
                        this.plugin.kitsMenuManager.closeCategoryMenu(player, false, !playerClosed);
                    }
                    else
                        this.plugin.kitsMenuManager.closeCategoryMenu(player, false, false);
                    // The main menu stays closed while the player is in the kit preview manager's active
                    // set.
                    if (playerClosed && !this.plugin.kitPreviewManager.activePlayers.contains(player))
                        this.plugin.kitsMenuManager.openMainMenu(player, true);
                }
                else
                {
                    this.plugin.kitsMenuManager.closeCategoryMenu(player, false, true);
                }
                // The stored category is dropped on every category close, whichever path ran
                // above.
                this.plugin.kitPreviewManager.previousCategories.remove(player);
                return;
            }
        }
    }
}
