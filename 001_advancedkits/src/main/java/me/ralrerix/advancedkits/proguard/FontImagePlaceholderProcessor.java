/*
 * Replaces ItemsAdder font image tags in text, with or without a player. If the installed
 * ItemsAdder lacks the matching replaceFontImages method, the NoSuchMethodError is swallowed and
 * the text is returned unchanged.
 */
package me.ralrerix.advancedkits.proguard;

import dev.lone.itemsadder.api.FontImages.FontImageWrapper;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public final class FontImagePlaceholderProcessor extends AbstractPlaceholderProcessor {
    public FontImagePlaceholderProcessor(@NotNull String id) {
        super(id);
    }

    @NotNull
    @Override
    public final String getName() {
        return id;
    }

    @NotNull
    @Override
    public final String applyPlaceholders(@NotNull Player player, @NotNull String text) {
        try {
            return FontImageWrapper.replaceFontImages(player, text);
        } catch (NoSuchMethodError ignored) {
        }
        // Reached only when the call failed with that error; the input string is returned as it
        // came in.
        return text;
    }

    @NotNull
    @Override
    public final String applyPlaceholders(@NotNull String text) {
        try {
            return FontImageWrapper.replaceFontImages(text);
        } catch (NoSuchMethodError ignored) {
        }
        return text;
    }
}
