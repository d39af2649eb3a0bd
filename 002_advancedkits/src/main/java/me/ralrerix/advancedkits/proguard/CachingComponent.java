package me.ralrerix.advancedkits.proguard;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import me.ralrerix.advancedkits.AdvancedKits;

import org.jetbrains.annotations.NotNull;

/**
 * Provides a base for caching components.
 *
 * @param <K> The key type
 * @param <V> The value type
 */
public abstract class CachingComponent<K, V> extends PluginComponent {

	public CachingComponent(@NotNull AdvancedKits plugin) {
		super(plugin);
	}

	/**
	 * Allows access from several threads; null keys or values throw NullPointerException.
	 */
	protected final Map<K, V> cache = new ConcurrentHashMap<>();

}
