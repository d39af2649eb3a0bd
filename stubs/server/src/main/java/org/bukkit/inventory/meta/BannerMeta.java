// Stand-in of the Bukkit API for tests and the host example; not the real server.
package org.bukkit.inventory.meta;

import java.util.List;
import org.bukkit.block.banner.Pattern;

public interface BannerMeta extends ItemMeta {
    List<Pattern> getPatterns();

    void addPattern(Pattern pattern);
}
