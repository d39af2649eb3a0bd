// Stand-in of the Jobs plug-in's points for tests and the host example; not the real plug-in.
package com.gamingmesh.jobs;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Points per player, made at first look-up with 0. Set them with
 * {@code Jobs.getPlayerManager().getJobsPlayer(id).getPointsData().addPoints(amount)}.
 */
public class Jobs extends JavaPlugin {

    private static Jobs instance;

    private final PlayerManager playerManager = new PlayerManager();

    @Override
    public void onEnable() {
        instance = this;
    }

    @Override
    public void onDisable() {
        instance = null;
    }

    public static PlayerManager getPlayerManager() {
        return instance.playerManager;
    }

    public static final class PlayerManager {

        private final Map<UUID, JobsPlayer> players = new ConcurrentHashMap<>();

        public JobsPlayer getJobsPlayer(UUID id) {
            return players.computeIfAbsent(id, key -> new JobsPlayer());
        }
    }

    public static final class JobsPlayer {

        private final PointsData points = new PointsData();

        public PointsData getPointsData() {
            return points;
        }
    }

    public static final class PointsData {

        /**
         * Unlike Jobs, which also keeps a running total that addPoints raises, this stub holds
         * only the current points.
         */
        private double current;

        public synchronized double getCurrentPoints() {
            return current;
        }

        public synchronized boolean havePoints(double amount) {
            return current >= amount;
        }

        public synchronized void takePoints(double amount) {
            current -= amount;
        }

        public synchronized void addPoints(double amount) {
            current += amount;
        }
    }
}
