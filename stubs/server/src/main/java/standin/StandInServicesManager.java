// Stand-in of the host for tests and the host example; not the real server.
package standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.ServicesManager;

/** The registered service providers; the highest priority, then the first registered, is the one loaded. */
public final class StandInServicesManager implements ServicesManager {
    private final List<RegisteredServiceProvider<?>> providers = new CopyOnWriteArrayList<>();

    @Override
    public <T> void register(Class<T> service, T provider, Plugin plugin, ServicePriority priority) {
        // Unlike Bukkit, which calls a ServiceRegisterEvent for each registration, this stub only
        // adds the provider to its list, so no listener hears of it.
        providers.add(new RegisteredServiceProvider<>(service, provider, priority, plugin));
    }

    @Override
    public void unregisterAll(Plugin plugin) {
        // No ServiceUnregisterEvent is called for the removed providers here, unlike Bukkit.
        providers.removeIf(p -> p.getPlugin() == plugin);
    }

    @Override
    public <T> T load(Class<T> service) {
        RegisteredServiceProvider<T> registration = getRegistration(service);
        return registration == null ? null : registration.getProvider();
    }

    @Override
    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        List<RegisteredServiceProvider<T>> registrations = getRegistrations(service);
        return registrations.isEmpty() ? null : registrations.get(0);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> List<RegisteredServiceProvider<T>> getRegistrations(Class<T> service) {
        List<RegisteredServiceProvider<T>> out = new ArrayList<>();
        for (RegisteredServiceProvider<?> p : providers) if (p.getService() == service) out.add((RegisteredServiceProvider<T>) p);
        out.sort(Comparator.comparing((RegisteredServiceProvider<T> p) -> p.getPriority()).reversed());
        return out;
    }
}
