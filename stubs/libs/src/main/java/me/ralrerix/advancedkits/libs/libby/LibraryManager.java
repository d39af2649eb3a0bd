// Stand-in of the libby library (not served by any registry): the libraries are bundled, so nothing is fetched.
package me.ralrerix.advancedkits.libs.libby;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;
import org.bukkit.plugin.Plugin;

/**
 * Keeps the libraries asked for. The plug-in jar already holds every library
 * relocated as the code names it, so loading one only records its coordinates.
 */
public abstract class LibraryManager {

    private final Logger logger;
    private final String directoryName;
    private final List<String> loaded = new ArrayList<>();

    protected LibraryManager(Plugin plugin, String directoryName) {
        this.logger = plugin.getLogger();
        this.directoryName = directoryName;
    }

    public void addMavenCentral() {
    }

    public void loadLibrary(Library library) {
        if (!loaded.contains(library.toString())) {
            loaded.add(library.toString());
            logger.fine("Library " + library + " (" + library.details() + ") is bundled in the plug-in; nothing fetched into " + directoryName);
        }
    }
}
