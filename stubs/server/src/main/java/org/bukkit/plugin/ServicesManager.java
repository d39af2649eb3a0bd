// Stand-in of the Bukkit API for tests and the host example; not the real server.
package org.bukkit.plugin;

import java.util.List;

/** Services (such as Vault's Economy) that plug-ins provide for others. */
public interface ServicesManager {
    <T> void register(Class<T> service, T provider, Plugin plugin, ServicePriority priority);

    void unregisterAll(Plugin plugin);

    /** The provider of the highest priority, or null. */
    <T> T load(Class<T> service);

    <T> RegisteredServiceProvider<T> getRegistration(Class<T> service);

    <T> List<RegisteredServiceProvider<T>> getRegistrations(Class<T> service);
}
