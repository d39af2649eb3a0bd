/*
 * Per-player kit state exposed by the API and keyed by UUID. Kits can be filtered by status,
 * optionally within one preview menu. Each kit has separate claim and buy cooldowns, and the
 * backing database is loaded and saved explicitly.
 */
package me.ralrerix.advancedkits.api.user;

import java.util.Set;
import java.util.UUID;

import me.ralrerix.advancedkits.api.kit.Kit;
import me.ralrerix.advancedkits.api.kit.KitStatus;
import me.ralrerix.advancedkits.api.requirement.Requirement;
import me.ralrerix.advancedkits.api.user.data.Cooldown;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A player's kit data: levels, usages and cooldowns.
 */
public interface User {

    /**
     * May be null, so callers must check before messaging the player or giving items.
     */
    @Nullable
    Player getPlayer();

    @NotNull
    KitStatus getKitStatus(@NotNull Kit kit);

    @NotNull
    Set<Kit> getKitsByStatus(@NotNull KitStatus... status);

    /**
     * Narrows the status filter to kits shown in the named preview menu.
     */
    @NotNull
    Set<Kit> getKitsByStatus(@NotNull String previewMenuName, @NotNull KitStatus... status);

    void loadDatabase();

    /**
     * Returns a success flag, while loadDatabase returns nothing.
     */
    boolean saveDatabase();

    boolean hasRequirement(@NotNull Requirement requirement);

    @NotNull
    Cooldown getClaimCooldown(@NotNull Kit kit);

    @NotNull
    Cooldown getBuyCooldown(@NotNull Kit kit);

    UUID getUniqueId();

    UserDatabase getUserDatabase();
}
