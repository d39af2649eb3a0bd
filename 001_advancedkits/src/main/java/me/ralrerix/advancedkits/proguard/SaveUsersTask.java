/*
 * Runnable that, each time it runs, asks the plugin's userManager to save the users who are
 * online.
 */
package me.ralrerix.advancedkits.proguard;

import me.ralrerix.advancedkits.AdvancedKits;

import org.jetbrains.annotations.NotNull;

public final class SaveUsersTask implements Runnable {
   private final AdvancedKits plugin;

   public SaveUsersTask(@NotNull AdvancedKits plugin) {
      this.plugin = plugin;
   }

   @Override
   public final void run() {
      this.plugin.userManager.saveOnlineUsers();
   }
}
