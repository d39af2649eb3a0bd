// Stand-in of the Bukkit API for tests and the host example; not the real server.
package org.bukkit.plugin;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;

public interface PluginManager {
    Plugin getPlugin(String name);

    Plugin[] getPlugins();

    boolean isPluginEnabled(String name);

    boolean isPluginEnabled(Plugin plugin);

    void enablePlugin(Plugin plugin);

    void disablePlugin(Plugin plugin);

    /** Registers each @EventHandler method of the listener in the handler list of its event type. */
    void registerEvents(Listener listener, Plugin plugin);

    /** Hands the event to the registered handlers of enabled plug-ins, in priority order. */
    void callEvent(Event event);
}
