// Stand-in of the Bukkit API for tests and the host example; not the real server.
package org.bukkit.event.inventory;

import org.bukkit.event.HandlerList;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends InventoryInteractEvent {
    private static final HandlerList HANDLERS = new HandlerList();

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }

    private final ClickType click;
    private final InventoryAction action;
    private final int rawSlot, whichSlot;
    private final Inventory clickedInventory;
    private ItemStack current;

    public InventoryClickEvent(InventoryView view, int rawSlot, ClickType click, InventoryAction action) {
        super(view);
        this.rawSlot = rawSlot;
        this.click = click;
        this.action = action;
        this.clickedInventory = view.getInventory(rawSlot);
        this.whichSlot = clickedInventory == null ? rawSlot : view.convertSlot(rawSlot);
        this.current = clickedInventory == null ? null : view.getItem(rawSlot);
    }

    public Inventory getClickedInventory() {
        return clickedInventory;
    }

    public ItemStack getCursor() {
        return getView().getCursor();
    }

    /**
     * Returns the item read from the view when the event was built, unlike Bukkit, which reads the
     * view's slot again on each call unless the click was outside.
     */
    public ItemStack getCurrentItem() {
        return current;
    }

    public int getSlot() {
        return whichSlot;
    }

    public int getRawSlot() {
        return rawSlot;
    }

    public InventoryAction getAction() {
        return action;
    }

    public ClickType getClick() {
        return click;
    }
}
