/*
 * Checks once, when the class loads, whether a Folia-specific Paper class is present, and caches
 * that answer for isFolia.
 */
package me.ralrerix.advancedkits.proguard;

public final class FoliaChecker {
    private static final boolean folia;

    public static boolean isFolia() {
        return FoliaChecker.folia;
    }

    static {
        folia = SqliteStorageHelper.isClassPresent("io.papermc.paper.threadedregions.RegionizedServerInitEvent");
    }
}
