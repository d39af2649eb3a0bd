package me.ralrerix.advancedkits.proguard;

import org.bukkit.entity.Firework;
import org.jetbrains.annotations.NotNull;

/**
 * FireworkLauncher picks the implementation by server version: PDC-based from 1.14, in-memory
 * before that.
 */
public interface FireworkTracker {

    /**
     * Marks a firework to be no-damage.
     *
     * @param firework firework
     */
    void mark(@NotNull Firework firework);

    /**
     * Checks whether a firework is marked as no-damage.
     *
     * @return true if the firework is marked as no-damage
     */
    boolean isMarked(@NotNull Firework firework);
}
