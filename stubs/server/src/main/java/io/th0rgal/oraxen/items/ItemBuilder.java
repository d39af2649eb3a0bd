// Stand-in of Oraxen's item builder for tests and the host example; not the real plug-in.
package io.th0rgal.oraxen.items;

import org.bukkit.inventory.ItemStack;

public class ItemBuilder {

    private final ItemStack item;

    public ItemBuilder(ItemStack item) {
        this.item = item.clone();
    }

    /** A new item each call. */
    public ItemStack build() {
        return item.clone();
    }
}
