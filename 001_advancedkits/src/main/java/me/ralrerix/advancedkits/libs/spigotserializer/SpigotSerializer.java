/*
 * Bridges the YAML library's serializer interface to Bukkit's ConfigurationSerialization.
 * serialize flattens a ConfigurationSerializable into a map tagged with its type alias, and
 * deserialize turns such a tagged map back into an object, returning null for anything it cannot
 * rebuild. Support is declared only through the parent-class set, so every
 * ConfigurationSerializable subtype is covered while the exact-class set stays empty.
 */
package me.ralrerix.advancedkits.libs.spigotserializer;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import me.ralrerix.advancedkits.libs.boostedyaml.serialization.YamlSerializer;
import me.ralrerix.advancedkits.libs.boostedyaml.utils.supplier.MapSupplier;

import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.configuration.serialization.ConfigurationSerialization;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SpigotSerializer implements YamlSerializer {

    private static final SpigotSerializer INSTANCE = new SpigotSerializer();

    private static final Set<Class<?>> SUPPORTED_CLASSES = Collections.emptySet();
    /**
     * The one parent class; any class implementing ConfigurationSerializable is handed to this
     * serializer.
     */
    private static final Set<Class<?>> SUPPORTED_ABSTRACT_CLASSES = new HashSet<Class<?>>() {{
        add(ConfigurationSerializable.class);
    }};

    public static SpigotSerializer getInstance() {
        return INSTANCE;
    }

    @Override
    public @Nullable Object deserialize(@NotNull Map<Object, Object> map) {

        if(!map.containsKey(ConfigurationSerialization.SERIALIZED_TYPE_KEY)){
            // Not a serialized object
            return null;
        }
        // Don't parse unknown serializable classes as we shouldn't mess with them.
        if(ConfigurationSerialization.getClassByAlias(map.get(ConfigurationSerialization.SERIALIZED_TYPE_KEY)
                .toString()) == null)
            return null;

        // Copy to a Map<String,Object>, which is what Spigot's ConfigurationSerialization class expects.
        Map<String,Object> spigotMap = new HashMap<>();
        // Keys are converted with toString, so a non-string key such as the number 3 becomes "3".
        for(Map.Entry<Object,Object> entry : map.entrySet()){
            spigotMap.put(entry.getKey().toString(),entry.getValue());
        }
        // Any exception thrown while the object is being rebuilt ends as null, the same result as
        // an unknown alias.
        try {
            return ConfigurationSerialization.deserializeObject(spigotMap);
        }catch (Exception ex){
            // Deserialization failed
            return null;
        }
    }

    @Override
    public @Nullable <T> Map<Object, Object> serialize(@NotNull T t, @NotNull MapSupplier supplier) {

        //Serialize the object into a map of Strings and Serializable elements.
        Map<Object,Object> map = supplier.supply(1);

        // The cast relies on t being a ConfigurationSerializable, the declared parent class;
        // anything else throws ClassCastException here.
        ConfigurationSerializable serializable = (ConfigurationSerializable) t;

        map.putAll(serializable.serialize());

        // computeIfAbsent keeps a type key that the object's own serialize() already wrote, and
        // otherwise adds the class alias so deserialize's key check finds it.
        map.computeIfAbsent(ConfigurationSerialization.SERIALIZED_TYPE_KEY,
                k -> ConfigurationSerialization.getAlias(serializable.getClass()));
        return map;
    }

    @Override
    public @NotNull Set<Class<?>> getSupportedClasses() {
        return SUPPORTED_CLASSES;
    }

    @Override
    public @NotNull Set<Class<?>> getSupportedParentClasses() {
        return SUPPORTED_ABSTRACT_CLASSES;
    }
}
