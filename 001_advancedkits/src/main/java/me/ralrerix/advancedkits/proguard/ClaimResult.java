/*
 * A plain set of ten result constants, carrying no data or behaviour.
 */
package me.ralrerix.advancedkits.proguard;

public enum ClaimResult {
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
