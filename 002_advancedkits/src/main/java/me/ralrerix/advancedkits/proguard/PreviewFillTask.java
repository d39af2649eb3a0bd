/*
 * Places a kit level's preview items into the given slots of a preview inventory, either all at
 * once or one slot per run when scheduled repeatedly. In snake mode items enter at the first slot
 * and push earlier ones forward. A repeating run stops itself through cancelTask once the preview
 * is closed, switched to another kit, or full.
 */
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

public final class PreviewFillTask implements Runnable {

    private final AdvancedKits plugin;
    private final Inventory inventory;
    private final Player player;
    private final KitLevel kitLevel;
    private final List<Integer> slots;
    public final boolean instant;
    private final int slotCount;
    private int filledCount;
    private boolean reversed = false;
    /**
     * Must be assigned by the caller after scheduling a non-instant task, since run cancels
     * through it.
     */
    public Cancellable cancelTask;
    private List<ItemStack> reversedItems;

    public PreviewFillTask(@NotNull AdvancedKits plugin, @NotNull Player player, @NotNull Inventory inventory, @NotNull KitLevel kitLevel, @NotNull List<Integer> slots, boolean instant) {
        this.plugin = plugin;
        this.inventory = inventory;
        this.player = player;
        this.kitLevel = kitLevel;
        this.slots = slots;
        this.instant = instant;


        // For example, 9 slots and 4 items give slotCount 4, so five slots stay untouched.
        this.slotCount = Math.min(this.slots.size(), this.kitLevel.getPreviewItems().size());
        // The kit's preview menu must exist in the menu lookup.
        this.reversed = plugin.previewMenuManager.findMenu(this.kitLevel.getKit().getPreviewMenu()).snakeMode;
        if (this.reversed) {
            // Only the items that get placed are reversed, so the first ones fill the slots.
            this.reversedItems = new ArrayList<>(this.kitLevel.getPreviewItems().subList(0, this.slotCount));
            Collections.reverse(this.reversedItems);
        }
    }

    @Override
    public final void run() {
        if (this.instant) {
            this.plugin.soundEffects.play(SoundTrigger.FILL_KIT_ITEMS, this.player);
            this.plugin.particleEffects.play(ParticleTrigger.FILL_KIT_ITEMS, this.player);
            // Instant mode plays the sound and particles once, then fills every remaining slot in
            // this single run.
            while (this.filledCount < this.slotCount) {
                fillNextSlot();
            }
            return;
        }

        final KitPreviewManager previews;
        // All four checks must hold to place the next item; otherwise the task cancels itself,
        // which is also how it ends after the last slot.
        if (!this.inventory.getViewers().isEmpty() && (previews = this.plugin.kitPreviewManager).openPreviews.containsKey(this.player) &&
                this.kitLevel.getKit() == previews.previewedKits.get(this.player) && this.filledCount < this.slotCount) {
            fillNextSlot();
            this.plugin.soundEffects.play(SoundTrigger.FILL_KIT_ITEMS, this.player);
            this.plugin.particleEffects.play(ParticleTrigger.FILL_KIT_ITEMS, this.player);
        } else {
            if (this.cancelTask == null) {
                this.plugin.getLogger().severe("If you encounter this message, please report it to the developer for resolution. While it may not be critical, addressing this issue is important. Thank you for your cooperation!");
            } else {
                this.cancelTask.cancel();
            }
        }
    }

    private void fillNextSlot() {
        if (this.reversed) {
            int current = this.filledCount;
            // Shift the already placed items one slot forward before inserting the next one at the front
            for (int i = this.filledCount; i >= 0; i--) {
                final int oldSlot = this.slots.get(i);
                final int newSlot = i < this.filledCount ? this.slots.get(i + 1) : oldSlot;
                this.inventory.setItem(newSlot, this.inventory.getItem(oldSlot));
            }
            this.inventory.setItem(this.slots.get(0), KitManagerImpl.replacePlayerInItem(this.player, this.reversedItems.get(current).clone()));
        } else {
            this.inventory.setItem(this.slots.get(this.filledCount), KitManagerImpl.replacePlayerInItem(this.player, this.kitLevel.getPreviewItems().get(this.filledCount).clone()));
        }

        ++this.filledCount;
    }
}
