/*
 * Expands placeholders in display text through the placeholder hooks and then colour codes. It
 * also does the literal, case-insensitive key replacement that ItemStackBuilder runs before the
 * hooks.
 */
package me.ralrerix.advancedkits.proguard;

import java.util.List;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.ralrerix.advancedkits.AdvancedKits;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.Nullable;

public final class PlaceholderUtils {

    /**
     * Each placeholder hook runs on the previous hook's output. Players get the player-aware call,
     * and any other sender or null gets the one without a sender. Colour codes are applied once,
     * at the end.
     */
    public static String applyPlaceholders(@Nullable final CommandSender commandSender, String text) {
        final AdvancedKits instance = AdvancedKits.getInstance();
        for (final PluginHook hook : instance.hookManager.getHooks(HookType.PLACEHOLDER).values()) {
            final AbstractPlaceholderProcessor placeholderProcessor = (AbstractPlaceholderProcessor) hook;
            if (commandSender instanceof Player) {
                text = placeholderProcessor.applyPlaceholders((Player) commandSender, text);
            } else {
                text = placeholderProcessor.applyPlaceholders(text);
            }
        }
        return ColorUtils.colorize(text);
    }

    /**
     * Rewrites the list in place and returns the same object; a null or empty list comes back
     * untouched.
     */
    public static List applyPlaceholders(@Nullable final Player player, final List list) {
        if (list != null && !list.isEmpty()) {
            list.replaceAll((UnaryOperator<String>) s -> applyPlaceholders(player, s));
            return list;
        }
        return list;
    }

    /**
     * Despite the name, LITERAL makes the key plain text and quoteReplacement keeps dollar signs
     * and backslashes in the value. So key {Player} with value A$1 turns {player} into A$1. A null
     * argument returns original unchanged.
     */
    public static String replaceRegex(final String original, final String regex, final String replacement) {
        if (original == null) {
            return null;
        }
        if (regex == null) {
            return original;
        }
        if (replacement == null) {
            return original;
        }
        return Pattern.compile(regex, Pattern.CASE_INSENSITIVE | Pattern.LITERAL | Pattern.UNICODE_CASE).matcher(original).replaceAll(Matcher.quoteReplacement(replacement));
    }

    public static List<String> replaceRegex(final List<String> list, final String regex, final String replacement) {
        list.replaceAll(element -> replaceRegex(element, regex, replacement));
        return list;
    }
}
