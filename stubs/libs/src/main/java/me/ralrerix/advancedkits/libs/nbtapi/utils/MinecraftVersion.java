// Stand-in of the item-nbt-api library (not served by any registry): the server's version, read from the Bukkit API.
package me.ralrerix.advancedkits.libs.nbtapi.utils;

import java.util.logging.Level;
import java.util.logging.Logger;
import org.bukkit.Bukkit;

/** The server revisions in order, each with the first Minecraft release it covers. */
public enum MinecraftVersion {
    MC1_8_R1("1.8"), MC1_8_R2("1.8.3"), MC1_8_R3("1.8.4"),
    MC1_9_R1("1.9"), MC1_9_R2("1.9.4"),
    MC1_10_R1("1.10"), MC1_11_R1("1.11"), MC1_12_R1("1.12"),
    MC1_13_R1("1.13"), MC1_13_R2("1.13.1"),
    MC1_14_R1("1.14"), MC1_15_R1("1.15"),
    MC1_16_R1("1.16"), MC1_16_R2("1.16.2"), MC1_16_R3("1.16.4"),
    MC1_17_R1("1.17"),
    MC1_18_R1("1.18"), MC1_18_R2("1.18.2"),
    MC1_19_R1("1.19"), MC1_19_R2("1.19.3"), MC1_19_R3("1.19.4"),
    MC1_20_R1("1.20"), MC1_20_R2("1.20.2"), MC1_20_R3("1.20.3"), MC1_20_R4("1.20.5"),
    MC1_21_R1("1.21");

    private static Logger logger = Logger.getLogger("NBTAPI");
    private static MinecraftVersion version;

    private final int[] since;

    MinecraftVersion(String since) {
        this.since = parse(since);
    }

    /** The revision of the running server, found once from Bukkit.getBukkitVersion() ("1.20.4-R0.1-SNAPSHOT"). */
    public static synchronized MinecraftVersion getVersion() {
        if (version == null) {
            String release = Bukkit.getBukkitVersion().split("-")[0];
            int[] running = parse(release);
            MinecraftVersion found = MC1_8_R1;
            for (MinecraftVersion candidate : values()) {
                if (compare(running, candidate.since) >= 0) {
                    found = candidate;
                }
            }
            version = found;
            logger.log(Level.INFO, "Found Minecraft " + release + ", server revision " + found);
        }
        return version;
    }

    public static boolean isAtLeastVersion(MinecraftVersion minimum) {
        return getVersion().compareTo(minimum) >= 0;
    }

    /** Nothing reports usage here, so there is nothing to switch off. */
    public static void disableBStats() {
    }

    /** No warning about the package is given here, so there is nothing to switch off. */
    public static void disablePackageWarning() {
    }

    /** Messages (the version found) go to this logger from now on. */
    public static void replaceLogger(Logger replacement) {
        logger = replacement;
    }

    private static int[] parse(String release) {
        String[] parts = release.split("\\.");
        int[] numbers = new int[3];
        for (int i = 0; i < parts.length && i < 3; i++) {
            String digits = parts[i].replaceAll("\\D.*", "");
            numbers[i] = digits.isEmpty() ? 0 : Integer.parseInt(digits);
        }
        return numbers;
    }

    private static int compare(int[] a, int[] b) {
        for (int i = 0; i < 3; i++) {
            if (a[i] != b[i]) {
                return Integer.compare(a[i], b[i]);
            }
        }
        return 0;
    }
}
