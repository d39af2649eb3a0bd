/*
 * Runnable that, on each run, asks the plugin's user data manager to save every online user,
 * passing true.
 */
package me.ralrerix.advancedkits.proguard;

import me.ralrerix.advancedkits.AdvancedKits;

import org.jetbrains.annotations.NotNull;

public final class AutoSaveTask implements Runnable {

    private final AdvancedKits plugin;

    public AutoSaveTask(@NotNull AdvancedKits plugin) {
        this.plugin = plugin;
    }

    @Override
    public final void run() {
        this.plugin.userDataManager.saveOnlineUsers(true);
    }
}
