// Stand-in of the Bukkit API for tests and the host example; not the real server.
package org.bukkit;

import java.util.Locale;
import org.bukkit.plugin.Plugin;

public final class NamespacedKey {
    private final String namespace, key;

    /**
     * Nothing is checked here, unlike Bukkit, which throws IllegalArgumentException when the
     * namespace or key holds characters it does not allow.
     */
    public NamespacedKey(String namespace, String key) {
        this.namespace = namespace;
        this.key = key;
    }

    public NamespacedKey(Plugin plugin, String key) {
        this(plugin.getName().toLowerCase(Locale.ROOT), key.toLowerCase(Locale.ROOT));
    }

    public static NamespacedKey minecraft(String key) {
        return new NamespacedKey("minecraft", key);
    }

    public static NamespacedKey fromString(String text) {
        int colon = text.indexOf(':');
        return colon < 0 ? minecraft(text) : new NamespacedKey(colon == 0 ? "minecraft" : text.substring(0, colon), text.substring(colon + 1));
    }

    public String getNamespace() {
        return namespace;
    }

    public String getKey() {
        return key;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NamespacedKey && ((NamespacedKey) o).namespace.equals(namespace) && ((NamespacedKey) o).key.equals(key);
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        return namespace + ":" + key;
    }
}
