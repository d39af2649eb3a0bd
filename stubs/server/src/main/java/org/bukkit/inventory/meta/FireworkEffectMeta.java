// Stand-in of the Bukkit API for tests and the host example; not the real server.
package org.bukkit.inventory.meta;

import org.bukkit.FireworkEffect;

public interface FireworkEffectMeta extends ItemMeta {
    void setEffect(FireworkEffect effect);
}
