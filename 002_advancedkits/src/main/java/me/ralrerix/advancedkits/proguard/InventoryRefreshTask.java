/*
 * Animates the filler slots of one player's open menu from a list of item sections. In cycling
 * mode each run() takes the next section and paints it into every filler slot. In random mode each
 * run() draws a section at random for each slot. run() chooses the sections and refresh() writes
 * them, so run() must be called once before refresh(), as KitTaskManager does when it starts the
 * task.
 */
package me.ralrerix.advancedkits.proguard;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;

import me.ralrerix.advancedkits.AdvancedKits;
import me.ralrerix.advancedkits.libs.boostedyaml.block.implementation.Section;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class InventoryRefreshTask extends PluginComponent implements Runnable {

    /**
     * Read by the other update tasks to decide whether this task belongs to the menu they are
     * redrawing.
     */
    final MenuFillerConfig settings;
    private Inventory inventory;
    /**
     * Position of the next section in cycling mode; it wraps to 0 before it is read, so with three
     * items successive runs show 0, 1, 2, 0.
     */
    private int index;
    private Section currentSection;
    /**
     * Created and used only in random mode; holds the section drawn for each configured slot, so a
     * refresh() between runs repeats the same picks.
     */
    private Map<Integer, Section> sectionsBySlot;
    private final Player player;
    /**
     * Handle of the repeating schedule, set by KitTaskManager only when cycling is scheduled and
     * cancelled by cancelSectionTasks; null when the task ran just once.
     */
    @Nullable Cancellable task;

    public InventoryRefreshTask(@NotNull AdvancedKits plugin, @NotNull MenuFillerConfig settings, @NotNull Inventory inventory) {
        super(plugin);
        this.settings = settings;
        this.inventory = inventory;
        // The holder is cast straight to Player, so the inventory passed in has to be held by a
        // player.
        this.player = (Player) inventory.getHolder();
        if (settings.random) {
            this.sectionsBySlot = new ConcurrentHashMap<>();
        }
    }

    @Override
    public final void run() {
        if (this.settings.random) {
            // With no configured slots the map stays empty and refresh() draws anew for each slot
            // instead.
            if (!this.settings.slots.isEmpty()) {
                this.sectionsBySlot.clear();
                for (int slot : this.settings.slots) {
                    this.sectionsBySlot.put(slot, this.settings.items.get(ThreadLocalRandom.current().nextInt(this.settings.items.size())));
                }
            }

            this.refresh();
        } else {
            if (this.index == this.settings.items.size()) {
                this.index = 0;
            }

            this.currentSection = this.settings.items.get(this.index);
            this.refresh();
            ++this.index;
        }

    }

    public final void refresh() {
        if (this.settings.random) {
            // Without configured slots every slot is checked, and each call draws a fresh random
            // section per slot, so refreshes from other update tasks re-roll them too.
            if (this.settings.slots.isEmpty()) {
                for (int slot = 0; slot < this.inventory.getSize(); ++slot) {
                    // Only slots whose current item is recognized as a filler are overwritten, so
                    // other items in these slots stay put.
                    if (this.getPlugin().menuFillerManager.isFillerItem(this.settings, this.inventory.getItem(slot))) {
                        this.inventory.setItem(slot, MenuFillerManager.createFillerItem(this.settings, this.settings.items.get(ThreadLocalRandom.current().nextInt(this.settings.items.size())), this.player));
                    }
                }
            } else {
                for (int slot : this.settings.slots) {
                    if (this.getPlugin().menuFillerManager.isFillerItem(this.settings, this.inventory.getItem(slot))) {
                        this.inventory.setItem(slot, MenuFillerManager.createFillerItem(this.settings, this.sectionsBySlot.get(slot), this.player));
                    }
                }
            }
        } else if (this.settings.slots.isEmpty()) {
            for (int slot = 0; slot < this.inventory.getSize(); ++slot) {
                if (this.plugin.menuFillerManager.isFillerItem(this.settings, this.inventory.getItem(slot))) {
                    this.inventory.setItem(slot, MenuFillerManager.createFillerItem(this.settings, this.currentSection, this.player));
                }
            }
        } else {
            for (int slot : this.settings.slots) {
                if (this.plugin.menuFillerManager.isFillerItem(this.settings, this.inventory.getItem(slot))) {
                    this.inventory.setItem(slot, MenuFillerManager.createFillerItem(this.settings, this.currentSection, this.player));
                }
            }
        }
    }

    /**
     * Copies each filler item from the tracked inventory into the given one at the same slot, then
     * tracks the new inventory, so later refreshes paint there and the animation carries on.
     */
    public final void refreshInventory(@NotNull Inventory inventory) {
        if (this.settings.slots.isEmpty()) {
            for (int slot = 0; slot < this.inventory.getSize(); ++slot) {
                if (this.getPlugin().menuFillerManager.isFillerItem(this.settings, this.inventory.getItem(slot))) {
                    inventory.setItem(slot, this.inventory.getItem(slot));
                }
            }
        } else {
            for (int slot : this.settings.slots) {
                if (this.getPlugin().menuFillerManager.isFillerItem(this.settings, this.inventory.getItem(slot))) {
                    inventory.setItem(slot, this.inventory.getItem(slot));
                }
            }
        }

        this.inventory = inventory;
    }
}
