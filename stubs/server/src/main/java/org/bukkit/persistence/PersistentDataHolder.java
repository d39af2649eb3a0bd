// Stand-in of the Bukkit API for tests and the host example; not the real server.
package org.bukkit.persistence;

public interface PersistentDataHolder {
    PersistentDataContainer getPersistentDataContainer();
}
