/*
 * Runs a task once on the server thread, through the global region scheduler on a regionized
 * server and otherwise through the Bukkit scheduler on the next tick.
 */
package me.ralrerix.advancedkits.proguard;

import me.ralrerix.advancedkits.AdvancedKits;

import org.jetbrains.annotations.NotNull;

public final class TaskRunner {
   public static void runTask(@NotNull AdvancedKits plugin, @NotNull Runnable runnable) {
      if (RegionizedSupport.isRegionizedServer()) {
         plugin.getServer().getGlobalRegionScheduler().execute(plugin, runnable);
      } else {
         plugin.getServer().getScheduler().runTask(plugin, runnable);
      }
      
   }
}
