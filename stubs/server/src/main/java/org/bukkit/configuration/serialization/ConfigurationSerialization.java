// Stand-in of the Bukkit API for tests and the host example; not the real server.
package org.bukkit.configuration.serialization;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/** Turns maps holding the type under "==" back into objects; a type is named by its alias or class name. */
public class ConfigurationSerialization {
    public static final String SERIALIZED_TYPE_KEY = "==";
    private static final Map<String, Class<? extends ConfigurationSerializable>> aliases = new ConcurrentHashMap<>();

    protected ConfigurationSerialization() {
    }

    public static void registerClass(Class<? extends ConfigurationSerializable> clazz, String alias) {
        aliases.put(alias, clazz);
    }

    /** The registered class, else the serializable class of that name, else null. */
    public static Class<? extends ConfigurationSerializable> getClassByAlias(String alias) {
        Class<? extends ConfigurationSerializable> clazz = aliases.get(alias);
        if (clazz != null) return clazz;
        try {
            // Falls back to Class.forName on the alias; in Bukkit, getClassByAlias only reads the
            // registered aliases.
            Class<?> named = Class.forName(alias);
            return ConfigurationSerializable.class.isAssignableFrom(named) ? named.asSubclass(ConfigurationSerializable.class) : null;
        } catch (ClassNotFoundException | LinkageError e) {
            return null;
        }
    }

    public static String getAlias(Class<? extends ConfigurationSerializable> clazz) {
        for (Map.Entry<String, Class<? extends ConfigurationSerializable>> e : aliases.entrySet()) {
            if (e.getValue() == clazz && !e.getKey().equals(clazz.getName())) return e.getKey();
        }
        return clazz.getName();
    }

    public static ConfigurationSerializable deserializeObject(Map<String, ?> args) {
        // Any value under the key is turned into a string by toString here, whereas Bukkit casts
        // it to String.
        Object alias = args.get(SERIALIZED_TYPE_KEY);
        if (alias == null) throw new IllegalArgumentException("No '" + SERIALIZED_TYPE_KEY + "' key in " + args);
        Class<? extends ConfigurationSerializable> clazz = getClassByAlias(alias.toString());
        if (clazz == null) throw new IllegalArgumentException("Specified class does not exist ('" + alias + "')");
        return deserializeObject(args, clazz);
    }

    /** Null (and a logged error) when the class cannot build itself from the map. */
    public static ConfigurationSerializable deserializeObject(Map<String, ?> args,
                                                             Class<? extends ConfigurationSerializable> clazz) {
        try {
            for (String name : new String[]{"deserialize", "valueOf"}) {
                try {
                    Method method = clazz.getDeclaredMethod(name, Map.class);
                    if (Modifier.isStatic(method.getModifiers())) {
                        method.setAccessible(true);
                        return clazz.cast(method.invoke(null, args));
                    }
                } catch (NoSuchMethodException ignored) {
                }
            }
            return clazz.getConstructor(Map.class).newInstance(args);
        } catch (ReflectiveOperationException | RuntimeException e) {
            Logger.getLogger(ConfigurationSerialization.class.getName()).log(Level.SEVERE,
                    "Could not call method to deserialize " + clazz.getName(), e);
            return null;
        }
    }
}
