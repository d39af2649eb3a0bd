package me.ralrerix.advancedkits.api.kit.status;

/**
 * How a kit is being claimed: looked at only, claimed, or given regardless of its status.
 */
public enum ClaimStatus {
    NONE,
    CLAIM,
    FORCED
}
