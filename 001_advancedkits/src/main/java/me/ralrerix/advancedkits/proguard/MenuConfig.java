package me.ralrerix.advancedkits.proguard;

import java.util.List;
import java.util.Set;

import me.ralrerix.advancedkits.libs.boostedyaml.block.implementation.Section;

import org.jetbrains.annotations.NotNull;

/**
 * Parsed settings for one kits menu, named by menuName. The open, close and back buttons each keep
 * their own slots and section.
 */
public final class MenuConfig {
    @NotNull
    public final String menuName;
    public Set<Integer> slots;
    public Section section;
    public List<String> openSounds;
    public List<String> openParticles;
    public Set<Integer> closeSlots;
    public Section closeSection;
    public List<String> closeSounds;
    public List<String> closeParticles;
    public Set<Integer> backSlots;
    public Section backSection;
    public List<String> backSounds;
    public List<String> backParticles;
    public KitProperties kitSettings;

    public MenuConfig(@NotNull String name) {
        this.menuName = name;
    }
}
