// Stand-in of the Bukkit API for tests and the host example; not the real server.
package org.bukkit.help;

/** The help topics of the commands. */
public interface HelpMap {
    void clear();
}
