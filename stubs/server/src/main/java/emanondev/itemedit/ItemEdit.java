// Stand-in of the ItemEdit plug-in's server item storage for tests and the host example; not the real plug-in.
package emanondev.itemedit;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stored items by id. Add one with {@code ItemEdit.register(id, item)}.
 */
public class ItemEdit extends JavaPlugin {

    private static ItemEdit instance;

    private final ServerStorage storage = new ServerStorage();

    @Override
    public void onEnable() {
        instance = this;
    }

    @Override
    public void onDisable() {
        instance = null;
    }

    public static ItemEdit get() {
        return instance;
    }

    public static void register(String id, ItemStack item) {
        instance.storage.items.put(id, item.clone());
    }

    public ServerStorage getServerStorage() {
        return storage;
    }

    public static final class ServerStorage {

        private final Map<String, ItemStack> items = new ConcurrentHashMap<>();

        /** A new copy of the stored item, or null. */
        public ItemStack getItem(String id) {
            ItemStack item = items.get(id);
            return item == null ? null : item.clone();
        }
    }
}
