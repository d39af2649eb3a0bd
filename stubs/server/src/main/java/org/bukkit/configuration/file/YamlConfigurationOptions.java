// Stand-in of the Bukkit API for tests and the host example; not the real server.
package org.bukkit.configuration.file;

public class YamlConfigurationOptions {
    private String header;
    private boolean copyDefaults;

    public String header() {
        return header;
    }

    public YamlConfigurationOptions header(String header) {
        this.header = header;
        return this;
    }

    public boolean copyDefaults() {
        return copyDefaults;
    }

    /** When true, the defaults count as set and are saved along with the values. */
    public YamlConfigurationOptions copyDefaults(boolean copyDefaults) {
        this.copyDefaults = copyDefaults;
        return this;
    }
}
