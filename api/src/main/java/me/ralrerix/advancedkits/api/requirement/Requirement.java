package me.ralrerix.advancedkits.api.requirement;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Permissions, worlds and placeholder conditions a player must meet.
 */
public interface Requirement {

    @NotNull
    Set<String> getPermissions();

    @NotNull
    Set<String> getWorlds();

    @NotNull
    Set<String> getPlaceholders();
}
