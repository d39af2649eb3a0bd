/*
 * Turns configured text into Bukkit-ready colored strings and parses colors from config values.
 * colorize first renders MiniMessage tags to legacy section-sign text, then expands ampersand
 * codes through LegacyColorTranslator. colorizeList applies colorize to each list entry in place,
 * and parseColor accepts several color notations.
 */
package me.ralrerix.advancedkits.proguard;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;
import java.util.regex.Pattern;

import me.ralrerix.advancedkits.libs.kyori.adventure.platform.bukkit.BukkitComponentSerializer;
import me.ralrerix.advancedkits.libs.kyori.adventure.text.minimessage.MiniMessage;
import me.ralrerix.advancedkits.libs.nbtapi.utils.MinecraftVersion;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Color;
import org.jetbrains.annotations.Nullable;

public final class ColorUtils {


    private static final Pattern RGB_PATTERN = Pattern.compile("&#[a-fA-F0-9]{6}");
    private static final MiniMessage miniMessage = MiniMessage.miniMessage();

    public static String colorize(@Nullable String message) {
        if (message == null || message.isEmpty()) {
            return message;
        }

        // MiniMessage runs only when the text has a tag opener and no section sign yet, so text
        // that is already legacy-formatted is not parsed again.
        if (message.contains("<") && !message.contains("§")) {
            message = BukkitComponentSerializer.legacy().serialize(miniMessage.deserialize(message));
        }

        if (!message.contains("&")) {
            return message;
        }

        String colored = LegacyColorTranslator.translateColorCodes(message);

        // On 1.16 and later the Bungee translator runs once more over the result and turns any
        // ampersand codes still left into section-sign codes.
        if (MinecraftVersion.isAtLeastVersion(MinecraftVersion.MC1_16_R1)) {
            return ChatColor.translateAlternateColorCodes('&', colored);
        }

        return colored;
    }

    public static List<String> colorizeList(@Nullable List<String> list) {
        if (list==null || list.isEmpty()) {
            return list;
        }
        // Changes the caller's list and returns that same list, so the list must be modifiable; a
        // null or empty list comes back unchanged.
        list.replaceAll(ColorUtils::colorize);
        return list;
    }

    /**
     * Accepts RANDOM, #RRGGBB hex, three space-separated decimal channels such as "255 0 0", or
     * the name of a public static Color constant matched case-insensitively, and returns null when
     * nothing matches; malformed numbers throw from parseInt.
     */
    public static Color parseColor(String string) {
        if (string.equals("RANDOM")) {
            return Color.fromRGB(ThreadLocalRandom.current().nextInt(0, 256), ThreadLocalRandom.current().nextInt(0, 256), ThreadLocalRandom.current().nextInt(0, 256));
        }
        if (string.startsWith("#")) {
            return Color.fromRGB(Integer.parseInt(string.substring(1), 16));
        }
        String[] split = string.split(" ");
        if (split.length == 3) {
            return Color.fromRGB(Integer.parseInt(split[0]), Integer.parseInt(split[1]), Integer.parseInt(split[2]));
        }
        for (Field field : Color.class.getFields()) {
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == Color.class && field.getName().equalsIgnoreCase(string)) {
                try {
                    return (Color) field.get(null);
                } catch (Exception exception) {
                    // Ignore
                }
            }
        }
        return null;
    }
}
