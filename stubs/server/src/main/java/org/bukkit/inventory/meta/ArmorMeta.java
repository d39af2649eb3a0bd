// Stand-in of the Bukkit API for tests and the host example; not the real server.
package org.bukkit.inventory.meta;

import org.bukkit.inventory.meta.trim.ArmorTrim;

public interface ArmorMeta extends ItemMeta {
    ArmorTrim getTrim();

    void setTrim(ArmorTrim trim);
}
