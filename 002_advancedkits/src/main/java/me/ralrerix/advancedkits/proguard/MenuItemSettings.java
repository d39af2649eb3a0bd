package me.ralrerix.advancedkits.proguard;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Settings holder keyed by its fixed name. Every other field is mutable and is set after
 * construction.
 */
public final class MenuItemSettings {
    @NotNull
    public final String name;
    public String title;
    public int rows;
    public long refreshDelay;
    public Set<MenuFillerConfig> fillers;
    public boolean enabled;
    public Set<Integer> slots;
    public long cooldown;
    public long timeout;
    public boolean hidden;
    public int width;
    public int height;
    public int priority;
    public boolean locked;
    public boolean confirmRequired;

    public MenuItemSettings(@NotNull String name) {
        this.name = name;
    }
}
