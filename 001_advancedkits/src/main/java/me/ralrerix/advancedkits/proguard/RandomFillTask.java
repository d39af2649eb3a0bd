/*
 * Rotates the filler items of one inventory according to a MenuFiller. In random mode each run
 * picks a random item section for each configured slot; with no slots configured, the pick is made
 * per slot at refresh time. In static mode each run takes the next section in order and wraps
 * around. refreshItems writes the current choice only into slots that hold this filler's items, so
 * other content stays. transferItems copies those items into a new inventory and points the task
 * at it.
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

public final class RandomFillTask extends PluginComponent implements Runnable {

	final MenuFiller settings;
	private Inventory inventory;
	private final Player player;
	@Nullable CancellableTask task;

	// for static mode
	private int cursor;
	private Section currentSection;

	// for random mode
	private Map<Integer, Section> sectionBySlot;

	public RandomFillTask(@NotNull AdvancedKits kits, @NotNull MenuFiller settings, @NotNull Inventory inventory) {
		super(kits);
		this.settings = settings;
		this.inventory = inventory;
		// The inventory holder must be a Player, or the cast fails; the player is passed on when
		// filler items are created.
		this.player = (Player) inventory.getHolder();
		if (this.settings.random) {
			// The slot map exists only in random mode, and static mode never reads it.
			this.sectionBySlot = new ConcurrentHashMap<>();
		}
	}

	@Override
	public final void run() {
		if (this.settings.random) {
			// With no slots listed, nothing is chosen here; refreshItems picks per slot instead,
			// so a refresh from an update task also re-rolls.
			if (!this.settings.slots.isEmpty()) {
				this.sectionBySlot.clear();
				for (var slot : this.settings.slots) {
					// With three items, nextInt(3) yields 0, 1 or 2 for each slot on its own, so
					// several slots can show the same item.
					this.sectionBySlot.put(slot, this.settings.items.get(ThreadLocalRandom.current().nextInt(this.settings.items.size())));
				}
			}
			refreshItems();
			return;
		}

		// The wrap check runs before the read. With three items the cursor shows 0, 1, 2, 0, and
		// after a run it points one past the section shown.
		if (this.cursor == this.settings.items.size()) {
			this.cursor = 0;
		}
		// Static mode needs at least one item, or get(0) fails.
		this.currentSection = this.settings.items.get(this.cursor);
		refreshItems();
		this.cursor++;
	}

	public final void refreshItems() {
		if (this.settings.random) {
			if (this.settings.slots.isEmpty()) {
				for (int i = 0; i < this.inventory.getSize(); i++) {
					// isFillerItem gates each write, so kit items or buttons in the same slots are
					// not overwritten.
					if (getPlugin().menuFillerManager.isFillerItem(this.settings, this.inventory.getItem(i))) {
						this.inventory.setItem(i, getPlugin().menuFillerManager.createFillerItem(this.settings, this.settings.items.get(ThreadLocalRandom.current().nextInt(this.settings.items.size())), this.player));
					}
				}
			} else {
				for (final int slot : this.settings.slots) {
					if (getPlugin().menuFillerManager.isFillerItem(this.settings, this.inventory.getItem(slot))) {
						this.inventory.setItem(slot, getPlugin().menuFillerManager.createFillerItem(this.settings, this.sectionBySlot.get(slot), this.player));
					}
				}
			}
		} else {
			if (this.settings.slots.isEmpty()) {
				for (int i = 0; i < this.inventory.getSize(); i++) {
					if (this.plugin.menuFillerManager.isFillerItem(this.settings, this.inventory.getItem(i))) {
						this.inventory.setItem(i, this.plugin.menuFillerManager.createFillerItem(this.settings, this.currentSection, this.player));
					}
				}
			} else {
				for (final int slot : this.settings.slots) {
					if (this.plugin.menuFillerManager.isFillerItem(this.settings, this.inventory.getItem(slot))) {
						this.inventory.setItem(slot, this.plugin.menuFillerManager.createFillerItem(this.settings, this.currentSection, this.player));
					}
				}
			}
		}
	}

	public final void transferItems(@NotNull final Inventory newInventory) {
		if (this.settings.slots.isEmpty()) {
			for (int i = 0; i < this.inventory.getSize(); i++) {
				if (this.getPlugin().menuFillerManager.isFillerItem(this.settings, this.inventory.getItem(i))) {
					newInventory.setItem(i, this.inventory.getItem(i));
				}
			}
		} else {
			for (final int slot : this.settings.slots) {
				if (this.getPlugin().menuFillerManager.isFillerItem(this.settings, this.inventory.getItem(slot))) {
					newInventory.setItem(slot, this.inventory.getItem(slot));
				}
			}
		}
		// Later runs and refreshes write to the new inventory, and the old one is no longer
		// updated.
		this.inventory = newInventory;
	}
}
