// Stand-in of the Paper API for tests and the host example; not the real server.
package io.papermc.paper.threadedregions.scheduler;

import org.bukkit.plugin.Plugin;

/** Folia's scheduler of the global region; the stand-in server runs these tasks on its ticks. */
public interface GlobalRegionScheduler {
    void execute(Plugin plugin, Runnable run);
}
