/*
 * Holds one named menu filler read from configuration: its target slots, whether it fills
 * randomly, its item sections and its delay.
 */
package me.ralrerix.advancedkits.proguard;

import java.util.List;
import java.util.Set;

import me.ralrerix.advancedkits.libs.boostedyaml.block.implementation.Section;

import org.jetbrains.annotations.NotNull;

public final class MenuFiller {
    @NotNull
    final String name;
    public Set<Integer> slots;
    public boolean random;
    public List<Section> items;
    public long delay;

    public MenuFiller(@NotNull String name) {
        this.name = name;
    }
}
