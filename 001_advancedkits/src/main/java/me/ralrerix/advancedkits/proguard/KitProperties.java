package me.ralrerix.advancedkits.proguard;

import java.util.Set;

/**
 * Kit settings used by a menu: display data, cost, requirements and fillers.
 */
public final class KitProperties {
    String name;
    String displayName;
    int maxLevel;
    public Set<MenuFiller> fillers;
    public long cost;
    public Set<KitEntry> requirements;
}
