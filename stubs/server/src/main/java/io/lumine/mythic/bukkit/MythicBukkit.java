// Stand-in of the MythicMobs plug-in's items for tests and the host example; not the real plug-in.
package io.lumine.mythic.bukkit;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Mythic items by name. Add one with {@code MythicBukkit.register(name, item)}.
 */
public class MythicBukkit extends JavaPlugin {

    private static MythicBukkit instance;

    private final ItemManager itemManager = new ItemManager();

    @Override
    public void onEnable() {
        instance = this;
    }

    @Override
    public void onDisable() {
        instance = null;
    }

    public static MythicBukkit inst() {
        return instance;
    }

    public static void register(String name, ItemStack item) {
        instance.itemManager.items.put(name, item.clone());
    }

    public ItemManager getItemManager() {
        return itemManager;
    }

    public static final class ItemManager {

        private final Map<String, ItemStack> items = new ConcurrentHashMap<>();

        /** A new item of that name, or null. */
        public ItemStack getItemStack(String name) {
            ItemStack item = items.get(name);
            return item == null ? null : item.clone();
        }
    }
}
