// Stand-in of the Bukkit API for tests and the host example; not the real server.
package org.bukkit.inventory.meta.trim;

import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;

public interface TrimMaterial extends Keyed {
    TrimMaterial IRON = () -> NamespacedKey.minecraft("iron"), GOLD = () -> NamespacedKey.minecraft("gold"),
            DIAMOND = () -> NamespacedKey.minecraft("diamond"), NETHERITE = () -> NamespacedKey.minecraft("netherite"),
            EMERALD = () -> NamespacedKey.minecraft("emerald"), AMETHYST = () -> NamespacedKey.minecraft("amethyst");
}
