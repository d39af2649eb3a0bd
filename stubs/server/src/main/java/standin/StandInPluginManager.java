// Stand-in of the host for tests and the host example; not the real server.
package standin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

import org.bukkit.event.Event;
import org.bukkit.event.EventException;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.server.PluginDisableEvent;
import org.bukkit.event.server.PluginEnableEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredListener;

/** The loaded plug-ins by name, their enabling and disabling, and the handing of events to listeners. */
public final class StandInPluginManager implements PluginManager {
    private final StandInServer server;
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final Map<Plugin, StandInServer.Loaded> loaded = new LinkedHashMap<>();
    /** The "default" of each permission in the plugin.yml files, by lower-case name. */
    final Map<String, String> permissionDefaults = new ConcurrentHashMap<>();

    StandInPluginManager(StandInServer server) {
        this.server = server;
    }

    synchronized void add(Plugin plugin, StandInServer.Loaded entry) {
        plugins.put(plugin.getName(), plugin);
        loaded.put(plugin, entry);
    }

    /** Whether a player not given the permission holds it: as its plugin.yml default says, else when op. */
    public boolean hasDefaultPermission(String permission, boolean op) {
        String value = permissionDefaults.get(permission.toLowerCase(Locale.ROOT));
        if (value == null) return op;
        return switch (value.toLowerCase(Locale.ROOT)) {
            case "true" -> true;
            case "false" -> false;
            case "not op", "notop", "!op", "not_op" -> !op;
            default -> op;
        };
    }

    @Override
    public synchronized Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    @Override
    public synchronized Plugin[] getPlugins() {
        return plugins.values().toArray(new Plugin[0]);
    }

    @Override
    public boolean isPluginEnabled(String name) {
        return isPluginEnabled(getPlugin(name));
    }

    @Override
    public boolean isPluginEnabled(Plugin plugin) {
        return plugin != null && plugin.isEnabled();
    }

    /** Calls onEnable; a plug-in that throws there is disabled again. Fires PluginEnableEvent if it stays enabled. */
    @Override
    public void enablePlugin(Plugin plugin) {
        StandInServer.Loaded entry = entry(plugin);
        if (entry == null || entry.enabled) return;
        plugin.getLogger().info("Enabling " + plugin.getDescription().getFullName());
        entry.enabled = true;
        try {
            plugin.onEnable();
        } catch (Throwable e) {
            server.getLogger().log(Level.SEVERE, "Error occurred while enabling " + plugin.getDescription().getFullName(), e);
            disablePlugin(plugin);
        }
        if (plugin.isEnabled()) callEvent(new PluginEnableEvent(plugin));
    }

    /** Fires PluginDisableEvent, calls onDisable, then drops the plug-in's tasks, services and listeners. */
    @Override
    public void disablePlugin(Plugin plugin) {
        StandInServer.Loaded entry = entry(plugin);
        if (entry == null || !entry.enabled) return;
        plugin.getLogger().info("Disabling " + plugin.getDescription().getFullName());
        callEvent(new PluginDisableEvent(plugin));
        entry.enabled = false;
        try {
            plugin.onDisable();
        } catch (Throwable e) {
            server.getLogger().log(Level.SEVERE, "Error occurred while disabling " + plugin.getDescription().getFullName(), e);
        }
        server.getScheduler().cancelTasks(plugin);
        server.getServicesManager().unregisterAll(plugin);
        HandlerList.unregisterAll(plugin);
    }

    /** Disables the plug-ins, the last loaded first. */
    void disablePlugins() {
        Plugin[] all = getPlugins();
        for (int i = all.length - 1; i >= 0; i--) disablePlugin(all[i]);
    }

    private synchronized StandInServer.Loaded entry(Plugin plugin) {
        return loaded.get(plugin);
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Unlike Bukkit, which throws IllegalPluginAccessException when the plug-in is not
        // enabled, this stub registers the listeners of a disabled plug-in too.
        Set<Method> methods = new LinkedHashSet<>(Arrays.asList(listener.getClass().getMethods()));
        methods.addAll(Arrays.asList(listener.getClass().getDeclaredMethods()));
        for (Method method : methods) {
            EventHandler handler = method.getAnnotation(EventHandler.class);
            if (handler == null || method.isBridge() || method.isSynthetic() || method.getParameterCount() != 1
                    || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) continue;
            Class<?> type = method.getParameterTypes()[0];
            HandlerList handlers;
            try {
                handlers = (HandlerList) type.getMethod("getHandlerList").invoke(null);
            } catch (ReflectiveOperationException e) {
                // Where Bukkit throws IllegalPluginAccessException for an event class without a
                // static getHandlerList, this stub only logs it and skips that handler.
                server.getLogger().severe(plugin.getName() + " listens to " + type.getName() + ", which has no getHandlerList()");
                continue;
            }
            method.setAccessible(true);
            handlers.register(new RegisteredListener(listener, (l, event) -> {
                if (!type.isInstance(event)) return;
                try {
                    method.invoke(l, event);
                } catch (InvocationTargetException e) {
                    throw new EventException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new EventException(e);
                }
            }, handler.priority(), plugin, handler.ignoreCancelled()));
        }
    }

    @Override
    public void callEvent(Event event) {
        // Unlike Bukkit, this stub never checks the thread: an asynchronous event fired on the
        // main thread, or a synchronous one fired off it, is still handed out instead of raising
        // IllegalStateException.
        for (RegisteredListener listener : event.getHandlers().getRegisteredListeners()) {
            if (!listener.getPlugin().isEnabled()) continue;
            try {
                listener.callEvent(event);
            } catch (Throwable e) {
                server.getLogger().log(Level.SEVERE, "Could not pass event " + event.getEventName() + " to "
                        + listener.getPlugin().getDescription().getFullName(), e instanceof EventException ? e.getCause() : e);
            }
        }
    }
}
