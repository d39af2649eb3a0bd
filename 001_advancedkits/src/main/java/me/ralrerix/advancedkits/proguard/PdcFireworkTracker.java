package me.ralrerix.advancedkits.proguard;

import me.ralrerix.advancedkits.AdvancedKits;

import org.bukkit.NamespacedKey;
import org.bukkit.entity.Firework;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.jetbrains.annotations.NotNull;

/**
 * Uses the pdc of fireworks to keep track if a firework is fired by the plugin.
 * <p>
 * This class should only be used if on at least MC1.14 because earlier versions don't have a pdc for entities.
 */
public final class PdcFireworkTracker implements FireworkTracker {

    /**
     * The key is namespaced by the plugin, so "firework" cannot clash with other plugins' data.
     */
    private final NamespacedKey key;

    public PdcFireworkTracker(@NotNull AdvancedKits plugin) {
        this.key = new NamespacedKey(plugin, "firework");
    }

    @Override
    public void mark(@NotNull Firework firework) {
        PersistentDataContainer pdc = firework.getPersistentDataContainer();
        // Only the key's presence is checked later, and the "no-damage" value is never read. The
        // mark travels with the entity rather than living in a list.
        pdc.set(this.key, PersistentDataType.STRING, "no-damage");
    }

    @Override
    public boolean isMarked(@NotNull Firework firework) {
        PersistentDataContainer pdc = firework.getPersistentDataContainer();
        // True for any firework holding a STRING under this key, whatever its value.
        return pdc.has(this.key, PersistentDataType.STRING);
    }
}
