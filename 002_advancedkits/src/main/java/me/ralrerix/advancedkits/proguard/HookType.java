package me.ralrerix.advancedkits.proguard;

/**
 * Contains the different category hooks that can be registered.
 */
public enum HookType {
    /**
     * Hooks involving items (extending {@link ItemSource}).
     */
    ITEM,
    /**
     * Hooks involving balance (extending {@link BalanceHook}).
     */
    ECONOMY,
    /**
     * Hooks involving placeholders.
     */
    PLACEHOLDER,
}
