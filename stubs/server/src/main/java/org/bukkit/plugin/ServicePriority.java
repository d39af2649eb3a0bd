// Stand-in of the Bukkit API for tests and the host example; not the real server.
package org.bukkit.plugin;

public enum ServicePriority {
    Lowest, Low, Normal, High, Highest
}
