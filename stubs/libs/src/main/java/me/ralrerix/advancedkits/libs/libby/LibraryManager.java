// Stand-in of the libby library (not served by any registry): the libraries are bundled, so nothing is fetched.
package me.ralrerix.advancedkits.libs.libby;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;
import org.bukkit.plugin.Plugin;

/**
 * Keeps the repositories and the libraries asked for. The plug-in jar already holds every library
 * relocated as the code names it, so loading one only records its coordinates.
 */
public abstract class LibraryManager {

    private final Logger logger;
    private final String directoryName;
    private final Set<String> repositories = new LinkedHashSet<>();
    private final List<String> loaded = new ArrayList<>();

    protected LibraryManager(Plugin plugin, String directoryName) {
        this.logger = plugin.getLogger();
        this.directoryName = directoryName;
    }

    public void addMavenCentral() {
        repositories.add("https://repo1.maven.org/maven2/");
    }

    public void loadLibrary(Library library) {
        repositories.addAll(library.getRepositories());
        if (!loaded.contains(library.toString())) {
            loaded.add(library.toString());
            logger.fine("Library " + library + " (" + library.details() + ") is bundled in the plug-in; nothing fetched into " + directoryName);
        }
    }

    /** The coordinates ("group:artifact:version") of the libraries loaded so far, in order. */
    public List<String> getLoadedLibraries() {
        return Collections.unmodifiableList(loaded);
    }
}
