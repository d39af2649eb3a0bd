package me.ralrerix.advancedkits.proguard;

import org.jetbrains.annotations.NotNull;

/**
 * Represents a third-party plugin add-on that has the ability to be hooked or unhooked.
 */
public interface Hook {
    /**
     * Gets the name of the add-on this hook is associated with.
     *
     * @return the name
     */
    @NotNull
    public String getName();

    /**
     * Sets up add-on support.
     */
    public void hook();

    /**
     * Unhooks from this plugin add-on.
     */
    public void unhook();

    /**
     * Returns if support is already hooked for this plugin add-on.
     *
     * @return boolean
     */
    public boolean isHooked();

    /**
     * Returns if this hook can be used or not.
     *
     * @return boolean
     */
    default public boolean isUsable() {
        // Defaults to usable. HookManager checks this before calling hook() and drops the hook
        // without hooking it when this returns false.
        return true;
    }
}
