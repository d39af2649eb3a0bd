package me.ralrerix.advancedkits.proguard;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Firework;
import org.jetbrains.annotations.NotNull;

/**
 * Keeps track of all the fireworks launched by the plugin in memory.
 * Used instead of PdcFireworkTracker on versions before 1.14.
 */
public final class FireworkRegistry implements FireworkTracker {

    /**
     * Public so FireworkExplodeListener can remove entries. Nothing in this class removes them.
     */
    public List<Entity> fireworks;
    public FireworkRegistry() {
        this.fireworks = new ArrayList<>();
    }

    /**
     * Adds a firework to the registry.
     */
    @Override
    public void mark(@NotNull Firework firework) {
        // Marking the same firework twice stores it twice, and one remove() drops only one copy.
        this.fireworks.add(firework);
    }

    /**
     * Checks whether a firework is in the registry.
     *
     * @return true if the firework is in the registry
     */
    @Override
    public boolean isMarked(@NotNull Firework firework) {
        // A linear scan that relies on the entity's equals.
        return this.fireworks.contains(firework);
    }
}
