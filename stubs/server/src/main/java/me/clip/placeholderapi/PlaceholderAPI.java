// Stand-in of PlaceholderAPI's static API for tests and the host example; not the real plug-in.
package me.clip.placeholderapi;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.OfflinePlayer;

/**
 * Replaces each %identifier_params% through the expansion registered under that identifier; a
 * placeholder no expansion answers stays as written.
 */
public final class PlaceholderAPI {

    private static final Pattern PLACEHOLDER = Pattern.compile("%([^%_\\s]+)_([^%]+)%");

    private PlaceholderAPI() {
    }

    public static String setPlaceholders(OfflinePlayer player, String text) {
        PlaceholderAPIPlugin plugin = PlaceholderAPIPlugin.instance;
        if (text == null || plugin == null) return text;
        Matcher matcher = PLACEHOLDER.matcher(text);
        StringBuilder out = new StringBuilder();
        while (matcher.find()) {
            PlaceholderExpansion expansion = plugin.expansions.get(matcher.group(1).toLowerCase(Locale.ROOT));
            String value = expansion == null ? null : expansion.onRequest(player, matcher.group(2));
            matcher.appendReplacement(out, Matcher.quoteReplacement(value == null ? matcher.group() : value));
        }
        return matcher.appendTail(out).toString();
    }

    public static List<String> setPlaceholders(OfflinePlayer player, List<String> lines) {
        if (lines == null) return null;
        List<String> out = new ArrayList<>(lines.size());
        for (String line : lines) out.add(setPlaceholders(player, line));
        return out;
    }

    /** Registers the expansion, replacing one with the same identifier; false if it may not register. */
    public static boolean registerExpansion(PlaceholderExpansion expansion) {
        PlaceholderAPIPlugin plugin = PlaceholderAPIPlugin.instance;
        if (plugin == null || !expansion.canRegister()) return false;
        plugin.expansions.put(expansion.getIdentifier().toLowerCase(Locale.ROOT), expansion);
        return true;
    }

    public static boolean unregisterExpansion(PlaceholderExpansion expansion) {
        PlaceholderAPIPlugin plugin = PlaceholderAPIPlugin.instance;
        return plugin != null && plugin.expansions.remove(expansion.getIdentifier().toLowerCase(Locale.ROOT), expansion);
    }
}
