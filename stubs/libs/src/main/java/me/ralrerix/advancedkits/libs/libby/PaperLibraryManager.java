// Stand-in of the libby library (not served by any registry): the libraries are bundled, so nothing is fetched.
package me.ralrerix.advancedkits.libs.libby;

import org.bukkit.plugin.Plugin;

public class PaperLibraryManager extends LibraryManager {

    public PaperLibraryManager(Plugin plugin, String directoryName) {
        super(plugin, directoryName);
    }
}
