// Stand-in of the Bukkit API for tests and the host example; not the real server.
package org.bukkit.event.inventory;

public enum InventoryType {
    CHEST(27, "Chest"), DISPENSER(9, "Dispenser"), DROPPER(9, "Dropper"), HOPPER(5, "Item Hopper"), WORKBENCH(10, "Crafting"),
    CRAFTING(5, "Crafting"), PLAYER(41, "Player"), ENDER_CHEST(27, "Ender Chest"), ANVIL(3, "Repairing"), BARREL(27, "Barrel"),
    SHULKER_BOX(27, "Shulker Box");

    private final int size;
    private final String title;

    InventoryType(int size, String title) {
        this.size = size;
        this.title = title;
    }

    public int getDefaultSize() {
        return size;
    }

    public String getDefaultTitle() {
        return title;
    }
}
