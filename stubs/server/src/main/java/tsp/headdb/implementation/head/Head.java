// Stand-in of a HeadDB head for tests and the host example; not the real plug-in.
package tsp.headdb.implementation.head;

import java.util.UUID;

import org.bukkit.inventory.ItemStack;

public class Head {

    private final int id;

    private final ItemStack item;

    public Head(int id, ItemStack item) {
        this.id = id;
        this.item = item.clone();
    }

    public int getId() {
        return id;
    }

    /** A new copy of the head's item for the given player. */
    public ItemStack getItem(UUID player) {
        return item.clone();
    }
}
