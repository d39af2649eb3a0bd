package me.ralrerix.advancedkits.api.trigger;

/**
 * When grants are given; read from the config section grant-triggers.(name, lower case, '-' for '_').
 */
public enum GrantTriggerType {
    ON_FIRST_JOIN,
    ON_RESPAWN
}
