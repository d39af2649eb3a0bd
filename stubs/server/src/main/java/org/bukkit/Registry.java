// Stand-in of the Bukkit API for tests and the host example; not the real server.
package org.bukkit;

import java.util.Arrays;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.trim.TrimMaterial;
import org.bukkit.inventory.meta.trim.TrimPattern;

/** Keyed values looked up by key. */
public interface Registry<T extends Keyed> {
    Registry<Enchantment> ENCHANTMENT = Enchantment::getByKey;
    Registry<TrimMaterial> TRIM_MATERIAL = key -> Arrays.stream(new TrimMaterial[]{TrimMaterial.IRON, TrimMaterial.GOLD, TrimMaterial.DIAMOND,
            TrimMaterial.NETHERITE, TrimMaterial.EMERALD, TrimMaterial.AMETHYST}).filter(v -> v.getKey().equals(key)).findFirst().orElse(null);
    Registry<TrimPattern> TRIM_PATTERN = key -> Arrays.stream(new TrimPattern[]{TrimPattern.SENTRY, TrimPattern.DUNE, TrimPattern.COAST,
            TrimPattern.WILD, TrimPattern.EYE, TrimPattern.SILENCE}).filter(v -> v.getKey().equals(key)).findFirst().orElse(null);

    T get(NamespacedKey key);
}
