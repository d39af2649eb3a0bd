// Stand-in of the zHead plug-in for tests and the host example; not the real plug-in.
package fr.maxlego08.head.api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * On enable registers itself as the HeadManager service. Add a head with {@code ZHead.register(id, item)}.
 */
public class ZHead extends JavaPlugin implements HeadManager {

    private static ZHead instance;

    private final Map<String, ItemStack> heads = new ConcurrentHashMap<>();

    @Override
    public void onEnable() {
        instance = this;
        getServer().getServicesManager().register(HeadManager.class, this, this, ServicePriority.Normal);
    }

    @Override
    public void onDisable() {
        instance = null;
    }

    public static void register(String id, ItemStack head) {
        instance.heads.put(id, head.clone());
    }

    @Override
    public ItemStack createItemStack(String id) {
        ItemStack head = heads.get(id);
        return head == null ? null : head.clone();
    }
}
