// Stand-in of the PlayerPoints plug-in for tests and the host example; not the real plug-in.
package org.black_ixx.playerpoints;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Whole points per player, starting at 0. Set them with
 * {@code PlayerPoints.getInstance().getAPI().give(id, n)}.
 */
public class PlayerPoints extends JavaPlugin {

    private static PlayerPoints instance;

    private final PlayerPointsAPI api = new PlayerPointsAPI();

    @Override
    public void onEnable() {
        instance = this;
    }

    @Override
    public void onDisable() {
        instance = null;
    }

    public static PlayerPoints getInstance() {
        return instance;
    }

    public PlayerPointsAPI getAPI() {
        return api;
    }

    public static final class PlayerPointsAPI {

        private final Map<UUID, Integer> points = new ConcurrentHashMap<>();

        public int look(UUID id) {
            return points.getOrDefault(id, 0);
        }

        /** False, and nothing taken, for a non-positive amount or too few points. */
        public synchronized boolean take(UUID id, int amount) {
            if (amount <= 0 || look(id) < amount) return false;
            points.put(id, look(id) - amount);
            return true;
        }

        public synchronized boolean give(UUID id, int amount) {
            if (amount <= 0) return false;
            points.put(id, look(id) + amount);
            return true;
        }
    }
}
