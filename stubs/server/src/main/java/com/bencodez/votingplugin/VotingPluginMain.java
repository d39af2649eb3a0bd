// Stand-in of the VotingPlugin plug-in's vote points for tests and the host example; not the real plug-in.
package com.bencodez.votingplugin;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Points per user, made at first look-up with 0. Set them with
 * {@code VotingPluginMain.getPlugin().getVotingPluginUserManager().getVotingPluginUser(id).addPoints(n)}.
 */
public class VotingPluginMain extends JavaPlugin {

    private static VotingPluginMain plugin;

    private final UserManager userManager = new UserManager();

    @Override
    public void onEnable() {
        plugin = this;
    }

    @Override
    public void onDisable() {
        plugin = null;
    }

    public static VotingPluginMain getPlugin() {
        return plugin;
    }

    public UserManager getVotingPluginUserManager() {
        return userManager;
    }

    public static final class UserManager {

        private final Map<UUID, VotingPluginUser> users = new ConcurrentHashMap<>();

        public VotingPluginUser getVotingPluginUser(UUID id) {
            return users.computeIfAbsent(id, key -> new VotingPluginUser());
        }
    }

    public static final class VotingPluginUser {

        private int points;

        public synchronized int getPoints() {
            return points;
        }

        public synchronized void addPoints(int amount) {
            points += amount;
        }

        /** False, and nothing taken, when the user has fewer points. */
        public synchronized boolean removePoints(int amount) {
            if (points < amount) return false;
            points -= amount;
            return true;
        }
    }
}
