/*
 * Redraws the main kits menu for one user. It places each category's open button with that
 * player's kit statistics, then each kit icon with the user's status for that kit, then repaints
 * the player's filler animations that belong to the main menu. Slot numbers from config are
 * 1-based, and items are written only when they differ.
 */
package me.ralrerix.advancedkits.proguard;

import java.util.Objects;
import java.util.Set;

import me.ralrerix.advancedkits.AdvancedKits;
import me.ralrerix.advancedkits.api.kit.KitStatus;
import me.ralrerix.advancedkits.api.user.User;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

public final class UserKitUpdateTask implements Runnable {
    private final AdvancedKits plugin;
    private final User user;
    private final Inventory inventory;

    public UserKitUpdateTask(@NotNull AdvancedKits plugin, @NotNull User user, @NotNull Inventory inventory) {
        this.plugin = plugin;
        this.user = user;
        this.inventory = inventory;
    }

    @Override
    public final void run() {
        KitsMenuManager menu = this.plugin.kitsMenuManager;

        // Every category registered in categoryInventories gets an open button, built once per
        // category and placed into all of its slots.
        for(PreviewMenuSettings setting : menu.categoryInventories.keySet()) {
            Player player = this.user.getPlayer();
            ItemStack itemStack = ItemStackBuilder.createItemWithReplacements(setting.openButton, player, menu.getKitStatistics(player, setting));

            for (Integer slot : setting.slots) {
                int intSlot = slot - 1;
                if (this.inventory.getItem(intSlot) == null || !Objects.requireNonNull(this.inventory.getItem(intSlot)).equals(itemStack)) {
                    this.inventory.setItem(intSlot, itemStack);
                }
            }
        }

        // requireNonNull throws when the main kits menu is not loaded, so the filler step below is
        // then not reached.
        for(KitConfig item : Objects.requireNonNull(menu.kitsMenu).kitSet) {
            KitStatus status = this.user.getKitStatus(item.kit);
            ItemStack kitItem = menu.createKitItem(item, this.user.getPlayer(), status);

            for (Integer slot : item.slots) {
                int intSlot = slot - 1;
                if (this.inventory.getItem(intSlot) == null || !Objects.requireNonNull(this.inventory.getItem(intSlot)).equals(kitItem)) {
                    this.inventory.setItem(intSlot, kitItem);
                }
            }
        }

        for(InventoryRefreshTask task : this.plugin.kitTaskManager.getSectionTasks(this.user.getUniqueId())) {
            Set<MenuFillerConfig> fillers = this.plugin.kitsMenuManager.kitsMenu.fillerSet;
            if (fillers.contains(task.settings)) {
                task.refresh();
            }
        }

    }
}
