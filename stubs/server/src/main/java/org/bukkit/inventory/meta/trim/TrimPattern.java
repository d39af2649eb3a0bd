// Stand-in of the Bukkit API for tests and the host example; not the real server.
package org.bukkit.inventory.meta.trim;

import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;

public interface TrimPattern extends Keyed {
    TrimPattern SENTRY = () -> NamespacedKey.minecraft("sentry"), DUNE = () -> NamespacedKey.minecraft("dune"),
            COAST = () -> NamespacedKey.minecraft("coast"), WILD = () -> NamespacedKey.minecraft("wild"),
            EYE = () -> NamespacedKey.minecraft("eye"), SILENCE = () -> NamespacedKey.minecraft("silence");
}
