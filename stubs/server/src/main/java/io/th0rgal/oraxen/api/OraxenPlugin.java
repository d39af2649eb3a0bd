// Stand-in of the Oraxen plug-in for tests and the host example; not the real plug-in.
package io.th0rgal.oraxen.api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Holds the items by id that OraxenItems hands out while this plug-in is enabled.
 */
public class OraxenPlugin extends JavaPlugin {

    static Map<String, ItemStack> items;

    @Override
    public void onEnable() {
        items = new ConcurrentHashMap<>();
    }

    @Override
    public void onDisable() {
        items = null;
    }
}
