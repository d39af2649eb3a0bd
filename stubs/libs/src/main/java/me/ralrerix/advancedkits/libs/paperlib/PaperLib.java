// Stand-in of the PaperLib library (not served by any registry): tells whether the server is Paper.
package me.ralrerix.advancedkits.libs.paperlib;

import org.bukkit.plugin.Plugin;

public final class PaperLib {

    private PaperLib() {
    }

    /** Paper is known by its configuration classes (older and newer builds). */
    private static boolean isPaper() {
        return present("com.destroystokyo.paper.PaperConfig") || present("io.papermc.paper.configuration.Configuration");
    }

    /** Logs a suggestion to run the plug-in on Paper when the server is not Paper. */
    public static void suggestPaper(Plugin plugin) {
        if (!isPaper()) {
            plugin.getLogger().warning(plugin.getName() + " works better on Paper (https://papermc.io/):"
                    + " it is faster, and the plug-in uses some of its features when present.");
        }
    }

    private static boolean present(String className) {
        try {
            Class.forName(className, false, PaperLib.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }
}
