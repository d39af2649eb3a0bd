// Stand-in of the HeadDB plug-in for tests and the host example; not the real plug-in.
package tsp.headdb.core.api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.plugin.java.JavaPlugin;

import tsp.headdb.implementation.head.Head;

/**
 * Holds the heads by numeric id that HeadAPI hands out while this plug-in is enabled.
 */
public class HeadDB extends JavaPlugin {

    static Map<Integer, Head> heads;

    @Override
    public void onEnable() {
        heads = new ConcurrentHashMap<>();
    }

    @Override
    public void onDisable() {
        heads = null;
    }
}
