// Stand-in of the EliteMobs plug-in's currency store for tests and the host example; not the real plug-in.
package com.magmaguy.elitemobs.economy;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Holds the currency per player that EconomyHandler reads and changes while this plug-in is enabled.
 */
public class EliteMobs extends JavaPlugin {

    static Map<UUID, Double> wallets;

    @Override
    public void onEnable() {
        wallets = new ConcurrentHashMap<>();
    }

    @Override
    public void onDisable() {
        wallets = null;
    }
}
