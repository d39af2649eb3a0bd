// Stand-in of zHead's head service for tests and the host example; not the real plug-in.
package fr.maxlego08.head.api;

import org.bukkit.inventory.ItemStack;

public interface HeadManager {

    /** A new item of the head with that id, or null. */
    ItemStack createItemStack(String id);
}
