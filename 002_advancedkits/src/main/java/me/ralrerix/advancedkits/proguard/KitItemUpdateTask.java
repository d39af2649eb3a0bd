/*
 * Keeps one player's kit preview menu current. It rebuilds the close button and each kit icon from
 * the player's kit statistics and status, then repaints the filler animations registered for that
 * player whose settings belong to this menu. A slot is written only when the built item differs
 * from the one already there, so unchanged items are not rewritten on every tick.
 */
package me.ralrerix.advancedkits.proguard;

import java.util.Objects;
import java.util.Set;

import me.ralrerix.advancedkits.AdvancedKits;
import me.ralrerix.advancedkits.api.user.User;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

/**
 * Redraws a preview menu in order: the close button slots, the kit items, then the filler
 * sections of that menu.
 */
public final class KitItemUpdateTask implements Runnable {
    private final AdvancedKits plugin;
    private final Player player;
    private final Inventory inventory;
    private final PreviewMenuSettings category;

    public KitItemUpdateTask(@NotNull AdvancedKits plugin, @NotNull Player player, @NotNull Inventory inventory, @NotNull PreviewMenuSettings category) {
        this.plugin = plugin;
        this.player = player;
        this.inventory = inventory;
        this.category = category;
    }

    @Override
    public final void run() {
        KitsMenuManager menu = this.plugin.kitsMenuManager;

        for(Integer slot : this.category.closeSlots) {
            // configured slots are 1-based
            int intSlot = slot - 1;

            // A configured slot of -1 gives -2 here and is skipped, so that value leaves the close
            // button out.
            if (intSlot != -2) {
                // The button is rebuilt for each slot so the statistics it shows are current on
                // every run.
                ItemStack item = ItemStackBuilder.createItemWithReplacements(this.category.closeButton, this.player, menu.getKitStatistics(this.player, this.category));
                if (this.inventory.getItem(intSlot) == null || !Objects.requireNonNull(this.inventory.getItem(intSlot)).equals(item)) {
                    this.inventory.setItem(intSlot, item);
                }
            }
        }

        User user = menu.plugin.userDataManager.getUser(this.player.getUniqueId());
        // Without loaded user data the kit icons are left as they are, while the close button and
        // fillers still update.
        if (user != null) {
            for(KitConfig kitConfig : this.category.kitData.kitSet) {
                ItemStack kitItem = menu.createKitItem(kitConfig, this.player, user.getKitStatus(kitConfig.kit));

                for(Integer slot : kitConfig.slots) {
                    int intSlot = slot - 1;

                    if (this.inventory.getItem(intSlot) == null || !Objects.requireNonNull(this.inventory.getItem(intSlot)).equals(kitItem)) {
                        this.inventory.setItem(intSlot, kitItem);
                    }
                }
            }
        }

        // Filler tasks the player has for other menus are skipped by the membership check; with no
        // tasks at all the returned set is empty and nothing happens.
        for(InventoryRefreshTask task : this.plugin.kitTaskManager.getSectionTasks(this.player.getUniqueId())) {
            Set<MenuFillerConfig> fillers = this.category.kitData.fillerSet;
            if (fillers.contains(task.settings)) {
                task.refresh();
            }
        }

    }
}
