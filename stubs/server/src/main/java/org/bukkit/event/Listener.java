// Stand-in of the Bukkit API for tests and the host example; not the real server.
package org.bukkit.event;

/** Marks a class whose @EventHandler methods are registered. */
public interface Listener {
}
