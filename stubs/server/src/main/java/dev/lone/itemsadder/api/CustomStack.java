// Stand-in of an ItemsAdder custom item for tests and the host example; not the real plug-in.
package dev.lone.itemsadder.api;

import java.util.Map;

import org.bukkit.inventory.ItemStack;

/**
 * Custom items of the enabled ItemsAdder stand-in. Add one with {@code CustomStack.register("ns:id", item)}.
 */
public class CustomStack {

    private final ItemStack item;

    private CustomStack(ItemStack item) {
        this.item = item;
    }

    public static void register(String namespacedId, ItemStack item) {
        ItemsAdder.items.put(namespacedId, item.clone());
    }

    /** The item with that "namespace:id", or with that id in any namespace; null if none. */
    public static CustomStack getInstance(String id) {
        ItemStack item = ItemsAdder.items.get(id);
        if (item == null && !id.contains(":")) {
            for (Map.Entry<String, ItemStack> entry : ItemsAdder.items.entrySet()) {
                if (entry.getKey().endsWith(":" + id)) item = entry.getValue();
            }
        }
        return item == null ? null : new CustomStack(item.clone());
    }

    public ItemStack getItemStack() {
        return item;
    }
}
