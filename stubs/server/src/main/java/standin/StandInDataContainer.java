// Stand-in of the host for tests and the host example: persistent data of an item meta or an entity.
package standin;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import org.bukkit.NamespacedKey;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

/** Keeps each value as given; a value reads back only through a type of its class. */
public final class StandInDataContainer implements PersistentDataContainer {
    final Map<NamespacedKey, Object> values = new LinkedHashMap<>();

    StandInDataContainer copy() {
        StandInDataContainer copy = new StandInDataContainer();
        copy.values.putAll(values);
        return copy;
    }

    public <T, Z> void set(NamespacedKey key, PersistentDataType<T, Z> type, Z value) {
        values.put(key, type.getComplexType().cast(Objects.requireNonNull(value, "value")));
    }

    public <T, Z> boolean has(NamespacedKey key, PersistentDataType<T, Z> type) {
        return type.getComplexType().isInstance(values.get(key));
    }

    public <T, Z> Z get(NamespacedKey key, PersistentDataType<T, Z> type) {
        Object value = values.get(key);
        if (value != null && !type.getComplexType().isInstance(value)) throw new IllegalArgumentException("The found tag instance cannot store " + type.getComplexType().getSimpleName());
        return type.getComplexType().cast(value);
    }

    public void remove(NamespacedKey key) {
        values.remove(key);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StandInDataContainer && ((StandInDataContainer) o).values.equals(values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
