// Stand-in of the HeadDatabase plug-in for tests and the host example; not the real plug-in.
package me.arcaniax.hdb.api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Holds the heads by id that HeadDatabaseAPI hands out while this plug-in is enabled.
 */
public class HeadDatabase extends JavaPlugin {

    static Map<String, ItemStack> heads;

    @Override
    public void onEnable() {
        heads = new ConcurrentHashMap<>();
    }

    @Override
    public void onDisable() {
        heads = null;
    }
}
