/*
 * Builds a requirement from an optional config section by copying its permissions, worlds and
 * placeholders string lists into sets. A null section, or a key that is missing or holds something
 * other than a list, leaves that set empty. A string listed twice is kept once. The getters return
 * these sets themselves, so changes made through them alter this requirement.
 */
package me.ralrerix.advancedkits.proguard;

import java.util.HashSet;
import java.util.Set;

import me.ralrerix.advancedkits.api.requirement.Requirement;
import me.ralrerix.advancedkits.libs.boostedyaml.block.implementation.Section;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SectionRequirement implements Requirement {
    @NotNull
    private final HashSet<String> permissions = new HashSet<>();
    @NotNull
    private final HashSet<String> worlds = new HashSet<>();
    @NotNull
    private final HashSet<String> placeholders = new HashSet<>();

    public SectionRequirement(@Nullable Section section) {
        if (section != null) {
            // The isList check means a single string under this key is ignored rather than added.
            if (section.isList("permissions")) {
                permissions.addAll(section.getStringList("permissions"));
            }
            if (section.isList("worlds")) {
                worlds.addAll(section.getStringList("worlds"));
            }
            if (section.isList("placeholders")) {
                placeholders.addAll(section.getStringList("placeholders"));
            }
        }
    }

    @NotNull
    @Override
    public final Set<String> getPermissions() {
        return permissions;
    }

    @NotNull
    @Override
    public final Set<String> getWorlds() {
        return worlds;
    }

    @NotNull
    @Override
    public final Set<String> getPlaceholders() {
        return placeholders;
    }
}
