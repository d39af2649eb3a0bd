// Stand-in of the Bukkit API for tests and the host example; not the real server.
package org.bukkit.persistence;

import org.bukkit.NamespacedKey;

public interface PersistentDataContainer {
    <T, Z> void set(NamespacedKey key, PersistentDataType<T, Z> type, Z value);

    <T, Z> boolean has(NamespacedKey key, PersistentDataType<T, Z> type);

    <T, Z> Z get(NamespacedKey key, PersistentDataType<T, Z> type);

    void remove(NamespacedKey key);
}
