// Stand-in of the PlaceholderAPI plug-in for tests and the host example; not the real plug-in.
package me.clip.placeholderapi;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Holds the registered expansions by lower-case identifier and the texts that stand for true and false.
 */
public class PlaceholderAPIPlugin extends JavaPlugin {

    static PlaceholderAPIPlugin instance;

    final Map<String, PlaceholderExpansion> expansions = new ConcurrentHashMap<>();

    private final String yes = "yes";

    private final String no = "no";

    @Override
    public void onEnable() {
        instance = this;
    }

    @Override
    public void onDisable() {
        expansions.clear();
        instance = null;
    }

    public static String booleanTrue() {
        return instance.yes;
    }

    public static String booleanFalse() {
        return instance.no;
    }
}
