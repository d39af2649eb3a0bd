package me.ralrerix.advancedkits.proguard;

/**
 * HookManager keeps one map per constant. EXPANSION is the fallback for hooks that match no other
 * type.
 */
public enum HookType {

	/**
	 * Represents the item compatibility hooks.
	 */
	ITEM,

	/**
	 * Represents the integration with economy plugins.
	 */
	ECONOMY,

	/**
	 * Represents the placeholder compatibility hooks.
	 */
	PLACEHOLDER,

	/**
	 * Represents the integration with placeholder plugins.
	 */
	EXPANSION;

	private HookType() {
	}
}
