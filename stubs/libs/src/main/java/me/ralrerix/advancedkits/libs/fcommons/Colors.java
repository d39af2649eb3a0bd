// Stand-in of the fcommons library (not served by any registry): colour codes of chat text.
package me.ralrerix.advancedkits.libs.fcommons;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.bukkit.ChatColor;

public final class Colors {

    private static final Pattern HEX = Pattern.compile("&#([0-9a-fA-F]{6})");

    private Colors() {
    }

    /** Turns "&#rrggbb" (1.16 and later) into the §x§r§r§g§g§b§b form and "&c"-style codes into §-codes. */
    public static String colorize(String text) {
        if (text == null) {
            return null;
        }
        if (FeatureSupport.V1_16) {
            Matcher matcher = HEX.matcher(text);
            StringBuilder result = new StringBuilder();
            while (matcher.find()) {
                StringBuilder hex = new StringBuilder().append(ChatColor.COLOR_CHAR).append('x');
                for (char c : matcher.group(1).toLowerCase().toCharArray()) {
                    hex.append(ChatColor.COLOR_CHAR).append(c);
                }
                matcher.appendReplacement(result, Matcher.quoteReplacement(hex.toString()));
            }
            text = matcher.appendTail(result).toString();
        }
        return ChatColor.translateAlternateColorCodes('&', text);
    }
}
