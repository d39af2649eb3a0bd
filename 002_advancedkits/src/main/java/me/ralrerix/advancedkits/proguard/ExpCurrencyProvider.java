/*
 * Treats a player's experience points as a currency and also holds shared text and colour helpers.
 * The balance is the player's total experience as computed by
 * SqliteStorageHelper.getTotalExperience. A withdrawal clears the player's experience and then
 * gives back the remainder level by level, so the level and the progress bar are rebuilt from one
 * number. translateText turns MiniMessage tags into legacy codes before it handles '&' codes.
 * parseColor accepts "RANDOM", three space-separated channel values or the name of a Color
 * constant.
 */
package me.ralrerix.advancedkits.proguard;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import me.ralrerix.advancedkits.api.user.User;
import me.ralrerix.advancedkits.libs.fcommons.Colors;
import me.ralrerix.advancedkits.libs.kyori.adventure.platform.bukkit.BukkitComponentSerializer;
import me.ralrerix.advancedkits.libs.kyori.adventure.text.minimessage.MiniMessage;
import me.ralrerix.advancedkits.libs.nbtapi.utils.MinecraftVersion;

import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ExpCurrencyProvider implements CurrencyProvider {

    public static String translateText(@Nullable String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        // MiniMessage parsing runs only when the text has a '<' and no '§', so text that already
        // carries section-sign codes is left alone at this step.
        if (text.contains("<") && !text.contains("§")) {
            text = BukkitComponentSerializer.legacy().serialize(MiniMessage.miniMessage().deserialize(text));
        }
        // Without any '&' there is nothing left to colorize, so the text comes back after only the
        // MiniMessage step.
        if (!text.contains("&")) {
            return text;
        }
        text = Colors.colorize(text);
        // On 1.16 and later, Bukkit's '&' translation also runs after Colors.colorize has
        // processed the text.
        if (MinecraftVersion.isAtLeastVersion(MinecraftVersion.MC1_16_R1)) {
            text = ChatColor.translateAlternateColorCodes('&', text);
        }
        return text;
    }

    public static List<String> translateLines(@Nullable List<String> lines) {
        if (lines == null || lines.isEmpty()) {
            return lines;
        }
        // List.replaceAll changes the caller's list in place, and that same list is returned. An
        // unmodifiable list throws UnsupportedOperationException here.
        lines.replaceAll(ExpCurrencyProvider::translateText);
        return lines;
    }

    /**
     * The checks run in a fixed order: "RANDOM" gives each channel a value from 0 to 255, then
     * exactly three space-separated integers such as "255 0 128", then a case-insensitive match on
     * a static Color field such as "red". The result is null when nothing matches. A three-part
     * string with a non-integer part throws NumberFormatException from parseInt.
     */
    public static Color parseColor(String color) {
        if (color.equals("RANDOM")) {
            return Color.fromRGB(ThreadLocalRandom.current().nextInt(0, 256),
                    ThreadLocalRandom.current().nextInt(0, 256),
                    ThreadLocalRandom.current().nextInt(0, 256));
        }

        String[] rgb = color.split(" ");
        if (rgb.length == 3) {
            return Color.fromRGB(Integer.parseInt(rgb[0]), Integer.parseInt(rgb[1]), Integer.parseInt(rgb[2]));
        }

        // fall back to a named constant of Color, e.g. "RED"
        for (Field field : Color.class.getFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            if (field.getType() != Color.class) {
                continue;
            }
            if (!field.getName().equalsIgnoreCase(color)) {
                continue;
            }
            try {
                return (Color) field.get(null);
            } catch (Exception e) {
            }
        }
        return null;
    }

    @NotNull
    @Override
    public String getConfigKey() {
        return "EXP";
    }

    @NotNull
    @Override
    public BigDecimal getBalance(@NotNull User user) {
        return BigDecimal.valueOf(SqliteStorageHelper.getTotalExperience(user.getPlayer()));
    }

    @Override
    public boolean hasBalance(@NotNull User user, @NotNull BigDecimal amount) {
        // Only the integer part of the amount is compared, so 10.9 is checked as 10.
        return SqliteStorageHelper.getTotalExperience(user.getPlayer()) >= amount.intValue();
    }

    @Override
    public boolean withdraw(@NotNull User user, @NotNull BigDecimal amount) {
        Player player = user.getPlayer();
        // This is the experience that remains after the charge, for example a total of 100 minus
        // an amount of 30 leaves 70. The balance is not checked here, so a larger amount makes
        // this negative and the loop below gives nothing back.
        int exp = SqliteStorageHelper.getTotalExperience(user.getPlayer()) - amount.intValue();

        // All three values are zeroed so that the loop below rebuilds the level and the bar purely
        // from the remaining total.
        player.setExp(0.0f);
        player.setLevel(0);
        player.setTotalExperience(0);

        // give the remaining experience back level by level
        while (exp > 0) {
            // The loop depends on giveExp raising the player's level. For example, 20 remaining at
            // level 0: cost 7 gives 7 (level 1), then cost 9 gives 9 (level 2), then cost 11
            // leaves -7, so the last 4 are given as a partial bar, and 7+9+4 = 20.
            int expToLevel = SqliteStorageHelper.getExpForLevel(player.getLevel());
            exp -= expToLevel;
            if (exp >= 0) {
                player.giveExp(expToLevel);
            } else {
                player.giveExp(exp + expToLevel);
                exp = 0;
            }
        }
        // Returns true in every case. Callers have to check hasBalance first if they need that
        // check.
        return true;
    }
}
