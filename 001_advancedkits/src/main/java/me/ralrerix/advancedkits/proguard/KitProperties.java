package me.ralrerix.advancedkits.proguard;

import java.util.Set;

/**
 * Settings used by a menu: title, inventory type, rows, refresh delay, kit entries and fillers.
 */
public final class KitProperties {
    String title;
    String type;
    int rows;
    public Set<MenuFiller> fillers;
    public long refreshDelay;
    public Set<KitEntry> kitEntries;
}
