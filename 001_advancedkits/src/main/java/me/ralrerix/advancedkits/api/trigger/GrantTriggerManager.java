package me.ralrerix.advancedkits.api.trigger;

import java.util.List;

import me.ralrerix.advancedkits.api.requirement.Requirement;

import org.jetbrains.annotations.NotNull;

/**
 * The configured grants and requirements of each trigger type.
 */
public interface GrantTriggerManager {

    @NotNull
    List<GrantTrigger> getGrantTriggers(@NotNull GrantTriggerType type);

    @NotNull
    Requirement getRequirements(@NotNull GrantTriggerType type);
}
