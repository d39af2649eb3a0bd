/*
 * Marks fireworks by writing a boolean flag under a plugin-namespaced key into each entity's
 * persistent data container, so the mark travels with the entity itself. The class also hosts
 * static text helpers. These run PlaceholderAPI expansion when that hook is registered, then
 * ExpCurrencyProvider translation, and they also do case-insensitive literal replacement.
 */
package me.ralrerix.advancedkits.proguard;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.clip.placeholderapi.PlaceholderAPI;
import me.ralrerix.advancedkits.AdvancedKits;

import org.bukkit.NamespacedKey;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Player;
import org.bukkit.persistence.PersistentDataType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FireworkTagger implements FireworkTracking {
    private final NamespacedKey fireworkKey;

    /**
     * PlaceholderAPI is used only when the hook manager lists it under PLACEHOLDER. Any sender
     * that is not a Player, including null, gets the player-less expansion. Translation runs in
     * every case.
     */
    public static String applyPlaceholders(@Nullable final CommandSender p, String text) {
        var plugin = AdvancedKits.getInstance();
        if (plugin.hookManager.getHooks(HookType.PLACEHOLDER).containsKey("PlaceholderAPI")) {
            text = (p instanceof Player)
                    ? PlaceholderAPI.setPlaceholders((OfflinePlayer) p, text)
                    : PlaceholderAPI.setPlaceholders(null, text);
        }
        return ExpCurrencyProvider.translateText(text);
    }

    public static List<String> applyPlaceholders(@Nullable final CommandSender p, List<String> list) {
        // A null or empty list is returned untouched and skips translation as well.
        if (list == null || list.isEmpty()) {
            return list;
        }

        var plugin = AdvancedKits.getInstance();
        if (plugin.hookManager.getHooks(HookType.PLACEHOLDER).containsKey("PlaceholderAPI")) {
            list = (p instanceof Player)
                    ? PlaceholderAPI.setPlaceholders((OfflinePlayer) p, list)
                    : PlaceholderAPI.setPlaceholders(null, list);
        }
        return ExpCurrencyProvider.translateLines(list);
    }

    // Case-insensitive replacement of the literal text, not a regular expression
    @Nullable
    public static String replaceRegex(@Nullable String string, @Nullable String regex, @Nullable String replacement) {
        // A null string gives null, and a null pattern or replacement returns the input unchanged.
        // quoteReplacement keeps $ and \ literal, so replacing "{player}" in "Hi {PLAYER}" with
        // "A$b" yields "Hi A$b".
        return string == null ? null : regex == null ? string : replacement == null ? string : Pattern.compile(regex, Pattern.UNICODE_CASE | Pattern.LITERAL | Pattern.CASE_INSENSITIVE).matcher(string).replaceAll(Matcher.quoteReplacement(replacement));
    }

    /**
     * Changes the given list in place and returns that same list, so the list must be mutable.
     * Null elements stay null.
     */
    public static List<String> replaceRegex(List<String> strings, String regex, String replacement) {
        strings.replaceAll(s -> replaceRegex(s, regex, replacement));
        return strings;
    }

    public FireworkTagger(@NotNull AdvancedKits plugin) {
        fireworkKey = new NamespacedKey(plugin, "firework");
    }

    @Override
    public void track(@NotNull final Firework firework) {
        // isTracked only checks that the key is present with the boolean type, so the stored value
        // itself is never read back.
        firework.getPersistentDataContainer().set(fireworkKey, PersistentDataType.BOOLEAN, Boolean.TRUE);
    }

    @Override
    public boolean isTracked(@NotNull final Firework firework) {
        return firework.getPersistentDataContainer().has(fireworkKey, PersistentDataType.BOOLEAN);
    }
}
