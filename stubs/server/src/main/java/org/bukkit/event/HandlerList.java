// Stand-in of the Bukkit API for tests and the host example; not the real server.
package org.bukkit.event;

import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredListener;

/** The listeners of one event type; every list is kept so that a plug-in's listeners can all be removed. */
public class HandlerList {
    private static final List<HandlerList> ALL = new CopyOnWriteArrayList<>();
    private final List<RegisteredListener> listeners = new CopyOnWriteArrayList<>();

    public HandlerList() {
        ALL.add(this);
    }

    public void register(RegisteredListener listener) {
        listeners.add(listener);
    }

    public void unregister(Plugin plugin) {
        listeners.removeIf(l -> l.getPlugin() == plugin);
    }

    public void unregister(Listener listener) {
        listeners.removeIf(l -> l.getListener() == listener);
    }

    public static void unregisterAll() {
        for (HandlerList list : ALL) list.listeners.clear();
    }

    public static void unregisterAll(Plugin plugin) {
        for (HandlerList list : ALL) list.unregister(plugin);
    }

    public static void unregisterAll(Listener listener) {
        for (HandlerList list : ALL) list.unregister(listener);
    }

    /** In priority order, registration order within one priority. */
    public RegisteredListener[] getRegisteredListeners() {
        return listeners.stream().sorted(Comparator.comparing(RegisteredListener::getPriority))
                .toArray(RegisteredListener[]::new);
    }
}
