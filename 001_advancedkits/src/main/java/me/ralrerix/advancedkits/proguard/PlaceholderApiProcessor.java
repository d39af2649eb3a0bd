/*
 * Delegates placeholder expansion to PlaceholderAPI. The player form resolves the text for that
 * player, and the other form passes a null player for text with no player context.
 */
package me.ralrerix.advancedkits.proguard;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public final class PlaceholderApiProcessor extends AbstractPlaceholderProcessor {
    public PlaceholderApiProcessor(@NotNull String id) {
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
        return PlaceholderAPI.setPlaceholders(player, text);
    }

    @NotNull
    @Override
    public final String applyPlaceholders(@NotNull String text) {
        return PlaceholderAPI.setPlaceholders(null, text);
    }
}
