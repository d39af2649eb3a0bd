// Stand-in of HeadDB's static API for tests and the host example; not the real plug-in.
package tsp.headdb.core.api;

import java.util.Optional;

import org.bukkit.inventory.ItemStack;

import tsp.headdb.implementation.head.Head;

/**
 * Heads of the enabled HeadDB stand-in, by numeric id. Add one with {@code HeadAPI.register(id, item)}.
 */
public final class HeadAPI {

    private HeadAPI() {
    }

    public static void register(int id, ItemStack item) {
        HeadDB.heads.put(id, new Head(id, item));
    }

    public static Optional<Head> getHeadById(int id) {
        return Optional.ofNullable(HeadDB.heads.get(id));
    }
}
