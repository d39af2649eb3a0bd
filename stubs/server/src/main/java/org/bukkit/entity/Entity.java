// Stand-in of the Bukkit API for tests and the host example; not the real server.
package org.bukkit.entity;

import java.util.UUID;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.persistence.PersistentDataHolder;

public interface Entity extends PersistentDataHolder {
    Location getLocation();

    World getWorld();

    EntityType getType();

    UUID getUniqueId();

    void remove();

    boolean isDead();
}
