// Stand-in of the Bukkit API for tests and the host example; not the real server.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

/** A YAML file's values as nested maps, with defaults that get() falls back to. */
public class YamlConfiguration implements ConfigurationSection {
    private final Map<String, Object> values = new LinkedHashMap<>();
    private final Map<String, Object> defaults = new LinkedHashMap<>();
    private final YamlConfigurationOptions options = new YamlConfigurationOptions();

    /** An empty configuration when the file is missing or unreadable. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(file);
        } catch (FileNotFoundException | java.nio.file.NoSuchFileException ignored) {
        } catch (IOException | YAMLException e) {
            Logger.getLogger("Minecraft").log(Level.SEVERE, "Cannot load " + file, e);
        }
        return config;
    }

    public void load(File file) throws IOException {
        loadFromString(Files.readString(file.toPath(), StandardCharsets.UTF_8));
    }

    public void loadFromString(String contents) {
        values.clear();
        // This is plain SnakeYAML. A top-level value that is not a map is silently dropped, where
        // Bukkit throws InvalidConfigurationException. Maps holding "==" stay plain maps, where
        // Bukkit's loader turns them into ConfigurationSerializable objects.
        if (new Yaml().load(contents) instanceof Map<?, ?> map) map.forEach((k, v) -> set(k.toString(), v));
    }

    public String saveToString() {
        Map<String, Object> out = new LinkedHashMap<>();
        if (options.copyDefaults()) merge(out, defaults);
        merge(out, values);
        DumperOptions dumper = new DumperOptions();
        dumper.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        StringBuilder text = new StringBuilder();
        if (options.header() != null) {
            for (String line : options.header().split("\n", -1)) text.append(line.isEmpty() ? "#" : "# " + line).append('\n');
        }
        return text.append(out.isEmpty() ? "" : new Yaml(dumper).dump(out)).toString();
    }

    public void save(File file) throws IOException {
        if (file.getParentFile() != null) Files.createDirectories(file.getParentFile().toPath());
        Files.writeString(file.toPath(), saveToString(), StandardCharsets.UTF_8);
    }

    public YamlConfigurationOptions options() {
        return options;
    }

    public void addDefault(String path, Object value) {
        put(defaults, path, value);
    }

    @Override
    public Object get(String path) {
        Object value = find(values, path);
        return value != null ? value : find(defaults, path);
    }

    @Override
    public Object get(String path, Object def) {
        Object value = find(values, path);
        return value != null ? value : def;
    }

    @Override
    public void set(String path, Object value) {
        put(values, path, value);
    }

    @Override
    public boolean isSet(String path) {
        return find(values, path) != null || options.copyDefaults() && find(defaults, path) != null;
    }

    @Override
    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    @Override
    public String getString(String path, String def) {
        Object value = get(path, def);
        return value == null ? null : value.toString();
    }

    @Override
    public int getInt(String path) {
        return get(path) instanceof Number n ? n.intValue() : 0;
    }

    @Override
    public int getInt(String path, int def) {
        return get(path, def) instanceof Number n ? n.intValue() : def;
    }

    @Override
    public boolean getBoolean(String path) {
        return get(path) instanceof Boolean b && b;
    }

    @Override
    public boolean getBoolean(String path, boolean def) {
        return get(path, def) instanceof Boolean b ? b : def;
    }

    /**
     * An empty path finds nothing here, while Bukkit's get returns the section itself. A path to a
     * nested section yields a Map, where Bukkit yields a ConfigurationSection.
     */
    private static Object find(Map<String, Object> root, String path) {
        Object node = root;
        for (String key : path.split("\\.")) {
            if (!(node instanceof Map<?, ?> map)) return null;
            node = map.get(key);
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    private static void put(Map<String, Object> root, String path, Object value) {
        String[] keys = path.split("\\.");
        Map<String, Object> node = root;
        for (int i = 0; i < keys.length - 1; i++) {
            Object child = node.get(keys[i]);
            if (!(child instanceof Map)) {
                if (value == null) return;
                node.put(keys[i], child = new LinkedHashMap<String, Object>());
            }
            node = (Map<String, Object>) child;
        }
        if (value == null) node.remove(keys[keys.length - 1]);
        else if (value instanceof Map<?, ?> map) map.forEach((k, v) -> put(root, path + "." + k, v));
        else node.put(keys[keys.length - 1], value);
    }

    private static void merge(Map<String, Object> into, Map<String, Object> from) {
        from.forEach((k, v) -> put(into, k, v));
    }
}
