// Stand-in of the ItemsAdder plug-in for tests and the host example; not the real plug-in.
package dev.lone.itemsadder.api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Holds the custom items (by "namespace:id") and font images (by name, with their glyph text)
 * while this plug-in is enabled.
 */
public class ItemsAdder extends JavaPlugin {

    static Map<String, ItemStack> items;

    private static Map<String, String> fontImages;

    @Override
    public void onEnable() {
        items = new ConcurrentHashMap<>();
        fontImages = new ConcurrentHashMap<>();
    }

    @Override
    public void onDisable() {
        items = null;
        fontImages = null;
    }

    /** The font images of the enabled stand-in: name to the text that shows it. */
    public static Map<String, String> fontImages() {
        return fontImages;
    }
}
