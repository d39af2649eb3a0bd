/*
 * Owns the set of registered kits: reload rebuilds it, createKit, renameKit and deleteKit change
 * it and report success as a boolean, and getKitByName resolves a name, giving null when none
 * matches.
 */
package me.ralrerix.advancedkits.api.kit;

import java.util.Set;

import me.ralrerix.advancedkits.api.kit.status.ClaimStatus;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Loads, gives and edits kits.
 */
public interface KitManager {

    void reload();

    Set<Kit> getRegisteredKits();

    void giveKit(@NotNull Player player, @NotNull KitLevel kitLevel, @NotNull ClaimStatus claimStatus);

    void giveKitItems(@NotNull Player player, @NotNull KitLevel kitLevel);

    int getEmptySlots(@NotNull Player player, @NotNull KitLevel kitLevel);

    void editKitItems(@NotNull KitLevel kitLevel, @NotNull ItemStack[] itemStacks);

    boolean deleteKit(@NotNull Kit kit);

    /**
     * ModifyKitCommand reports a false result to the sender as the new name already being taken.
     */
    boolean renameKit(@NotNull Kit kit, @NotNull String name);

    boolean createKit(@NotNull String name);

    @Nullable
    Kit getKitByName(@Nullable String name);
}
