/*
 * Service contract that loads kits and finds one by name. It also gives, counts space for, or
 * edits the items of a single kit level for a player.
 */
package me.ralrerix.advancedkits.api.kit;

import java.util.Set;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Loads, gives and edits kits.
 */
public interface KitManager {

    void reload();

    @NotNull
    Set<Kit> getRegisteredKits();

    void giveKit(@NotNull Player player, @NotNull KitLevel kitLevel, boolean override);

    void giveKitItems(@NotNull Player player, @NotNull KitLevel level);

    int getEmptySlots(@NotNull Player player, @NotNull KitLevel level);

    void editKitItems(@NotNull KitLevel level, @NotNull ItemStack[] content);

    /**
     * May return null for an unknown name, so callers must check the result.
     */
    @Nullable
    Kit getKitByName(@NotNull String kit);
}
