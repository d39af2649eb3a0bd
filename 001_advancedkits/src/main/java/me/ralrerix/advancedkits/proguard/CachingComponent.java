/*
 * Base for components that hold a per-key cache in a ConcurrentHashMap, created empty in the
 * constructor and shared with subclasses.
 */
package me.ralrerix.advancedkits.proguard;

import java.util.concurrent.ConcurrentHashMap;

import me.ralrerix.advancedkits.AdvancedKits;

import org.jetbrains.annotations.NotNull;

public abstract class CachingComponent<K, V> extends PluginComponent {

    protected final ConcurrentHashMap<K, V> cache;

    public CachingComponent(@NotNull AdvancedKits plugin) {
        super(plugin);
        this.cache = new ConcurrentHashMap<>();
    }
}
