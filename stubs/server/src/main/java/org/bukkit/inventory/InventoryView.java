// Stand-in of the Bukkit API for tests and the host example; not the real server.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;

/** An abstract class as in 1.20.4: the raw slots of a top and a bottom inventory seen by one player. */
public abstract class InventoryView {
    public static final int OUTSIDE = -999;

    public abstract Inventory getTopInventory();

    public abstract Inventory getBottomInventory();

    public abstract HumanEntity getPlayer();

    public abstract InventoryType getType();

    public abstract String getTitle();

    public void setItem(int slot, ItemStack item) {
        Inventory inventory = getInventory(slot);
        if (inventory != null) inventory.setItem(convertSlot(slot), item);
        else if (item != null) getPlayer().getWorld().dropItem(getPlayer().getLocation(), item);
    }

    public ItemStack getItem(int slot) {
        Inventory inventory = getInventory(slot);
        return inventory == null ? null : inventory.getItem(convertSlot(slot));
    }

    public ItemStack getCursor() {
        return getPlayer().getItemOnCursor();
    }

    public Inventory getInventory(int rawSlot) {
        if (rawSlot == OUTSIDE || rawSlot < 0 || rawSlot >= countSlots()) return null;
        return rawSlot < getTopInventory().getSize() ? getTopInventory() : getBottomInventory();
    }

    /** Raw slot to the index in its own inventory (the player's storage rows come before the hotbar). */
    public int convertSlot(int rawSlot) {
        int top = getTopInventory().getSize();
        if (rawSlot < top) return rawSlot;
        int slot = rawSlot - top;
        if (getType() == InventoryType.CRAFTING) {
            if (rawSlot < 9) return 39 - (rawSlot - 5);
            if (rawSlot == 45) return 40;
            slot = rawSlot - 9;
        }
        return slot >= 27 ? slot - 27 : slot + 9;
    }

    public int countSlots() {
        return getTopInventory().getSize() + (getType() == InventoryType.CRAFTING ? 41 : 36);
    }

    public void close() {
        getPlayer().closeInventory();
    }
}
