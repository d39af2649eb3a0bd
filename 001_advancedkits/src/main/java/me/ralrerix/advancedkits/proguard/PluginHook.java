package me.ralrerix.advancedkits.proguard;

import org.jetbrains.annotations.NotNull;

/**
 * HookManager calls canHook, then hook, then isHooked. A hook is registered only if isHooked is
 * true afterwards.
 */
public interface PluginHook {

	/**
	 * Determine whether this hook is valid.
	 *
	 * @return <b>true</b> if is valid; <b>false</b> otherwise
	 */
	default boolean canHook() {
		// Hooks with no precondition keep this default.
		return true;
	}

	/**
	 * Get the plugin name which is being hooked with.
	 *
	 * @return the plugin name
	 */
	@NotNull
	String getName();

	/**
	 * Register to a specified plugin.
	 */
	void hook();

	/**
	 * Unregister from a specified plugin.
	 */
	void unhook();

	/**
	 * Determine whether hooking was successful.
	 *
	 * @return <b>true</b> if plugin hooking was successful; <b>false</b> otherwise
	 */
	boolean isHooked();
}
