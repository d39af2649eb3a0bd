// Stand-in of the Paper API for tests and the host example; not the real server.
package io.papermc.paper.registry;

import org.bukkit.inventory.meta.trim.TrimMaterial;
import org.bukkit.inventory.meta.trim.TrimPattern;

/** Names a registry of RegistryAccess. */
public interface RegistryKey<T> {
    RegistryKey<TrimMaterial> TRIM_MATERIAL = () -> "trim_material";
    RegistryKey<TrimPattern> TRIM_PATTERN = () -> "trim_pattern";

    String key();
}
