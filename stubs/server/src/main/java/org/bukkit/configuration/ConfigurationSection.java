// Stand-in of the Bukkit API for tests and the host example; not the real server.
package org.bukkit.configuration;

/** Values under dotted paths ("a.b.c"). */
public interface ConfigurationSection {
    Object get(String path);

    Object get(String path, Object def);

    void set(String path, Object value);

    boolean isSet(String path);

    String getString(String path);

    String getString(String path, String def);

    int getInt(String path);

    int getInt(String path, int def);

    boolean getBoolean(String path);

    boolean getBoolean(String path, boolean def);
}
