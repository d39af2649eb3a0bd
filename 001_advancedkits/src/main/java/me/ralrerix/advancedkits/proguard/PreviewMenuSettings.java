/*
 * Holds one preview menu's configured settings as read by KitPreviewManager: title, inventory type
 * and rows, fillers, preview item slots with delay and interval in ticks, and the navigation
 * button slots.
 */
package me.ralrerix.advancedkits.proguard;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class PreviewMenuSettings {
    @NotNull
    public final String name;
    public String title;
    public String type;
    public int rows;
    public Set<MenuFiller> fillers;
    public boolean snakeMode;
    public long period;
    public Set<Integer> slots;
    public long delay;
    public long interval;
    public boolean upgradeButtonsEnabled;
    public int previousSlot;
    public int nextSlot;
    public int upgradeSlot;
    public boolean resetKitCooldown;
    public boolean resetKitUsages;
    public boolean switchToNextLevel;

    public PreviewMenuSettings(@NotNull String name) {
        this.name = name;
    }
}
