package me.ralrerix.advancedkits.proguard;

import java.util.List;
import java.util.Set;

import me.ralrerix.advancedkits.libs.boostedyaml.block.implementation.Section;

import org.jetbrains.annotations.NotNull;

/**
 * Parsed settings for one kits menu, named by menuName. Fillers, buttons and items each keep their
 * own slots and section.
 */
public final class MenuConfig {
    @NotNull
    public final String menuName;
    public Set<Integer> slots;
    public Section section;
    public List<String> lowerItems;
    public List<String> upperItems;
    public Set<Integer> fillerSlots;
    public Section fillerSection;
    public List<String> fillerLore;
    public List<String> fillerNames;
    public Set<Integer> buttonSlots;
    public Section buttonSection;
    public List<String> buttonLore;
    public List<String> buttonNames;
    public KitProperties kitSettings;

    public MenuConfig(@NotNull String name) {
        this.menuName = name;
    }
}
