// Stand-in of the Skulls plug-in for tests and the host example; not the real plug-in.
package ca.tweetzy.skulls;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Skulls by numeric id. Add one with {@code Skulls.register(id, item)}.
 */
public class Skulls extends JavaPlugin {

    private static Skulls instance;

    private final Map<Integer, ItemStack> skulls = new ConcurrentHashMap<>();

    @Override
    public void onEnable() {
        instance = this;
    }

    @Override
    public void onDisable() {
        instance = null;
    }

    public static Skulls getAPI() {
        return instance;
    }

    public static void register(int id, ItemStack skull) {
        instance.skulls.put(id, skull.clone());
    }

    /** A new item of the skull with that id, or null. */
    public ItemStack getSkullItem(int id) {
        ItemStack skull = skulls.get(id);
        return skull == null ? null : skull.clone();
    }
}
