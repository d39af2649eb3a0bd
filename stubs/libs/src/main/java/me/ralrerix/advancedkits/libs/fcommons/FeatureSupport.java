// Stand-in of the fcommons library (not served by any registry): features the server's version offers.
package me.ralrerix.advancedkits.libs.fcommons;

import org.bukkit.Bukkit;

/** Whether the running server is at least the named 1.x release, read from Bukkit.getBukkitVersion(). */
public final class FeatureSupport {

    private static final int MINOR = minor();

    public static final boolean V1_9 = MINOR >= 9;
    public static final boolean V1_12 = MINOR >= 12;
    public static final boolean V1_13 = MINOR >= 13;
    public static final boolean V1_14 = MINOR >= 14;
    public static final boolean V1_16 = MINOR >= 16;

    private FeatureSupport() {
    }

    /** "1.20.4-R0.1-SNAPSHOT" gives 20. */
    private static int minor() {
        String[] parts = Bukkit.getBukkitVersion().split("-")[0].split("\\.");
        return parts.length < 2 ? 0 : Integer.parseInt(parts[1].replaceAll("\\D.*", ""));
    }
}
