// Stand-in of the Bukkit API for tests and the host example; not the real server.
package org.bukkit.inventory.meta;

import org.bukkit.Color;

public interface PotionMeta extends ItemMeta {
    Color getColor();

    void setColor(Color color);
}
