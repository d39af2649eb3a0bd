// Stand-in of ItemsAdder's font images for tests and the host example; not the real plug-in.
package dev.lone.itemsadder.api.FontImages;

import dev.lone.itemsadder.api.ItemsAdder;

import java.util.Map;

import org.bukkit.entity.Player;

/**
 * Replaces each :name: of a registered font image with its glyph text. Add one with
 * {@code FontImageWrapper.register("heart", "\uE001")}.
 */
public class FontImageWrapper {

    public static void register(String name, String glyph) {
        ItemsAdder.fontImages().put(name, glyph);
    }

    public static String replaceFontImages(String text) {
        for (Map.Entry<String, String> image : ItemsAdder.fontImages().entrySet()) {
            text = text.replace(":" + image.getKey() + ":", image.getValue());
        }
        return text;
    }

    public static String replaceFontImages(Player player, String text) {
        return replaceFontImages(text);
    }
}
