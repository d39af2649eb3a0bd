package me.ralrerix.advancedkits.api.trigger;

/**
 * Something given to a user when a grant trigger fires.
 */
public interface GrantTrigger {

    boolean isValid();
}
