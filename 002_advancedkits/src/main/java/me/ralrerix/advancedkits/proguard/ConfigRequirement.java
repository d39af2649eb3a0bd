/*
 * Builds a Requirement from an optional config section by copying its permissions, worlds and
 * placeholders string lists into three sets, which the getters then hand out directly.
 */
package me.ralrerix.advancedkits.proguard;

import java.util.HashSet;
import java.util.Set;

import me.ralrerix.advancedkits.api.requirement.Requirement;
import me.ralrerix.advancedkits.libs.boostedyaml.block.implementation.Section;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ConfigRequirement implements Requirement {

    @NotNull
    private final Set<String> permissions = new HashSet<>();
    @NotNull
    private final Set<String> worlds = new HashSet<>();
    @NotNull
    private final Set<String> placeholders = new HashSet<>();

    /**
     * A null section, or a key that is absent or not a list, leaves that set empty; duplicate
     * entries collapse to one and list order is not kept.
     */
    public ConfigRequirement(@Nullable Section section) {
        if (section != null) {
            if (section.isList("permissions")) {
                this.permissions.addAll(section.getStringList("permissions"));
            }
            if (section.isList("worlds")) {
                this.worlds.addAll(section.getStringList("worlds"));
            }
            if (section.isList("placeholders")) {
                this.placeholders.addAll(section.getStringList("placeholders"));
            }
        }
    }

    /**
     * Returns the live internal set, so a caller's changes alter this requirement.
     */
    @Override
    @NotNull public final Set<String> getPermissions() {
        return this.permissions;
    }

    @Override
    @NotNull public final Set<String> getWorlds() {
        return this.worlds;
    }

    @Override
    @NotNull public final Set<String> getPlaceholders() {
        return this.placeholders;
    }
}
