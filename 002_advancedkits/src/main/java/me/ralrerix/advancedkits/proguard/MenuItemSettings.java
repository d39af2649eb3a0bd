/*
 * Mutable holder for one menu's settings. Only the name is fixed at construction; every other
 * field is assigned afterwards and keeps Java's default of null, 0 or false until then.
 */
package me.ralrerix.advancedkits.proguard;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class MenuItemSettings {
    @NotNull
    public final String name;
    public String title;
    public int rows;
    public long refreshDelay;
    public Set<MenuFillerConfig> fillers;
    public boolean snakeMode;
    public Set<Integer> slots;
    public long startDelay;
    public long repeatDelay;
    public boolean resetKitCooldown;
    public int previousPageSlot;
    public int nextPageSlot;
    public int upgradeSlot;
    public boolean resetKitUsages;
    public boolean upgradeButtonsEnabled;

    public MenuItemSettings(@NotNull String name) {
        this.name = name;
    }
}
