// Stand-in of the Bukkit API for tests and the host example; not the real server.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

/** Runs tasks on server ticks; delays and periods are in ticks. */
public interface BukkitScheduler {
    BukkitTask runTask(Plugin plugin, Runnable task);

    BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay);

    BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period);

    void cancelTasks(Plugin plugin);
}
