// Stand-in of Oraxen's static item API for tests and the host example; not the real plug-in.
package io.th0rgal.oraxen.api;

import io.th0rgal.oraxen.items.ItemBuilder;

import org.bukkit.inventory.ItemStack;

/**
 * Items of the enabled Oraxen stand-in, by id. Add one with {@code OraxenItems.register(id, item)}.
 */
public final class OraxenItems {

    private OraxenItems() {
    }

    public static void register(String id, ItemStack item) {
        OraxenPlugin.items.put(id, item.clone());
    }

    /** A builder of the item with that id, or null. */
    public static ItemBuilder getItemById(String id) {
        ItemStack item = OraxenPlugin.items.get(id);
        return item == null ? null : new ItemBuilder(item);
    }
}
