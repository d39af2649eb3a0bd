/*
 * Ten level states; their ordinal values follow the declaration order shown here.
 */
package me.ralrerix.advancedkits.proguard;

public enum LevelStatus
{
    AVAILABLE,
    INSUFFICIENT_FUNDS,
    LOCKED,
    UNAVAILABLE,
    COMPLETE,
    CURRENT,
    MAXIMUM_LEVEL,
    DEFAULT_LEVEL,

    NO_UPGRADE,
    IN_DELAY
}
