// Stand-in of the CMI plug-in's economy accounts for tests and the host example; not the real plug-in.
package com.Zrips.CMI;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * One economy account per user, made at first look-up with a balance of 0. Set a balance with
 * {@code CMI.getInstance().getPlayerManager().getUser(id).getEconomyAccount().deposit(amount)}.
 */
public class CMI extends JavaPlugin {

    private static CMI instance;

    private final PlayerManager playerManager = new PlayerManager();

    @Override
    public void onEnable() {
        instance = this;
    }

    @Override
    public void onDisable() {
        instance = null;
    }

    public static CMI getInstance() {
        return instance;
    }

    public PlayerManager getPlayerManager() {
        return playerManager;
    }

    public static final class PlayerManager {

        private final Map<UUID, CMIUser> users = new ConcurrentHashMap<>();

        public CMIUser getUser(UUID id) {
            return users.computeIfAbsent(id, key -> new CMIUser());
        }
    }

    public static final class CMIUser {

        private final EconomyAccount account = new EconomyAccount();

        public EconomyAccount getEconomyAccount() {
            return account;
        }
    }

    public static final class EconomyAccount {

        private double balance;

        public synchronized Double getBalance() {
            return balance;
        }

        public synchronized boolean has(double amount) {
            return balance >= amount;
        }

        public synchronized boolean withdraw(double amount) {
            if (amount < 0 || balance < amount) return false;
            balance -= amount;
            return true;
        }

        public synchronized boolean deposit(double amount) {
            if (amount < 0) return false;
            balance += amount;
            return true;
        }
    }
}
