package me.ralrerix.advancedkits.proguard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.ralrerix.advancedkits.AdvancedKits;
import me.ralrerix.advancedkits.api.kit.KitLevel;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

/**
 * Shows a kit level's preview items in the given slots, either all in one run when instant or one
 * item per run from a repeating task.
 */
public final class PreviewFillTask implements Runnable {

	private final AdvancedKits plugin;

	private final Inventory inventory;
	private final Player player;
	public final boolean instant;
	private final KitLevel level;
	private final List<Integer> slots;
	private final int slotCount;
	private int index;
	private boolean reversed = false;
	public CancellableTask task;

	private ArrayList<ItemStack> previewItems;

	public PreviewFillTask(@NotNull AdvancedKits plugin, @NotNull Player player, @NotNull Inventory inventory, @NotNull KitLevel level, @NotNull ArrayList<Integer> slots, boolean instant) {
		this.plugin = plugin;
		this.inventory = inventory;
		this.player = player;
		this.level = level;
		this.slots = slots;
		this.instant = instant;
		// Only as many items as there are both slots and items get placed: 10 slots and 7 items
		// fill 7 slots.
		this.slotCount = Math.min(this.slots.size(), this.level.getPreviewItems().size());
		// With snakeMode on, items are placed in reverse order and slide forward through the
		// slots.
		this.reversed = (plugin.previewMenuRegistry.findMenu(this.level.getKit().getPreviewMenu())).snakeMode;
		if (this.reversed) {
			// Reversal works on a new list of the items that get placed, so the level's own item
			// order is left as it is.
			this.previewItems = new ArrayList<>(this.level.getPreviewItems().subList(0, this.slotCount));
			Collections.reverse(this.previewItems);
		}
	}

	@Override
	public final void run() {

		// Instant mode plays the sound and runs the commands once, then fills everything without
		// checking viewers.
		if (instant) {
			plugin.soundPlayer.playSound(MenuSoundType.FILL_KIT_ITEMS, player);
			plugin.particleManager.play(MenuEvent.FILL_KIT_ITEMS, player);
			while (index < slotCount){
				placeNextItem();
			}
			return;
		}

		// The timer stops once nobody views the inventory, the player's menu is closed, another
		// kit is previewed (compared by reference), or every slot is filled.
		if (inventory.getViewers().isEmpty()
			|| !plugin.kitPreviewManager.openInventories.containsKey(player)
			|| level.getKit() != plugin.kitPreviewManager.previewedKits.get(player)
			|| index >= slotCount) {
			// Without a task handle nothing is cancelled; the run only logs, and the same check
			// repeats on the next run.
			if (this.task == null) {
				plugin.getLogger().severe("If you encounter this message, please report it to the developer for resolution. While it may not be critical, addressing this issue is important. Thank you for your cooperation!");
				return;
			}
			this.task.cancel();
			return;
		}

		// Sound and commands follow every single placed item.
		placeNextItem();
		plugin.soundPlayer.playSound(MenuSoundType.FILL_KIT_ITEMS, player);
		plugin.particleManager.play(MenuEvent.FILL_KIT_ITEMS, player);
	}

	private void placeNextItem() {
		if (this.reversed) {
			// The slot at filledIndex is still empty, so its own step copies it onto itself.
			final int filledIndex = index;
			// move every placed item one slot further, then put the next item into the first slot
			for (int indexInList = index; indexInList >= 0; indexInList--) {
				int currentSlot = this.slots.get(indexInList);
				// Going from the highest index down keeps each item from being overwritten before
				// it moves. With three items A, B, C the runs place C, then B C, then A B C. So
				// the final order matches the non-reversed fill.
				int nextSlot = indexInList < filledIndex ? this.slots.get(indexInList + 1) : currentSlot;
				this.inventory.setItem(nextSlot, this.inventory.getItem(currentSlot));
			}
			this.inventory.setItem(this.slots.get(0), plugin.kitManager.applyPlayerPlaceholders(player, this.previewItems.get(index).clone()));
		} else {
			// The placeholders are applied to a clone, not to the level's stored item.
			this.inventory.setItem(this.slots.get(index), plugin.kitManager.applyPlayerPlaceholders(player, this.level.getPreviewItems().get(index).clone()));
		}
		index++;
	}
}
