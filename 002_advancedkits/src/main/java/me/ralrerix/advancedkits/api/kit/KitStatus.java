package me.ralrerix.advancedkits.api.kit;

/**
 * What happens when a user claims a kit; the lower-case name, with '-' for '_', is its config id.
 */
public enum KitStatus {
    AVAILABLE,
    UNAVAILABLE,
    LOCKED,
    PURCHASABLE,
    OVERUSED,
    FULL_INVENTORY,
    FORCED,
    NO_CHANCE
}
