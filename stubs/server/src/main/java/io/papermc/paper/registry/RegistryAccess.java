// Stand-in of the Paper API for tests and the host example; not the real server.
package io.papermc.paper.registry;

import org.bukkit.Keyed;
import org.bukkit.Registry;

/** Paper's access to the registries; here the Bukkit ones. */
public interface RegistryAccess {
    static RegistryAccess registryAccess() {
        return new RegistryAccess() {
            @Override
            @SuppressWarnings("unchecked")
            public <T extends Keyed> Registry<T> getRegistry(RegistryKey<T> key) {
                if (key == RegistryKey.TRIM_MATERIAL) return (Registry<T>) Registry.TRIM_MATERIAL;
                if (key == RegistryKey.TRIM_PATTERN) return (Registry<T>) Registry.TRIM_PATTERN;
                throw new IllegalArgumentException("No registry " + key.key());
            }
        };
    }

    <T extends Keyed> Registry<T> getRegistry(RegistryKey<T> key);
}
