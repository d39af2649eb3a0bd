// Stand-in of the Bukkit API for tests and the host example; not the real server.
package org.bukkit.inventory.meta;

import com.destroystokyo.paper.profile.PlayerProfile;
import org.bukkit.OfflinePlayer;

public interface SkullMeta extends ItemMeta {
    @Deprecated
    boolean setOwner(String owner);

    OfflinePlayer getOwningPlayer();

    boolean setOwningPlayer(OfflinePlayer owner);

    PlayerProfile getPlayerProfile();

    void setPlayerProfile(PlayerProfile profile);
}
