// Stand-in of HeadDatabase's API for tests and the host example; not the real plug-in.
package me.arcaniax.hdb.api;

import org.bukkit.inventory.ItemStack;

/**
 * Heads of the enabled HeadDatabase stand-in, by id. Add one with {@code HeadDatabaseAPI.register(id, item)}.
 */
public class HeadDatabaseAPI {

    public static void register(String id, ItemStack head) {
        HeadDatabase.heads.put(id, head.clone());
    }

    /** A copy of the head with that id, or null. */
    public ItemStack getItemHead(String id) {
        ItemStack head = HeadDatabase.heads.get(id);
        return head == null ? null : head.clone();
    }
}
