// Stand-in of the Bukkit API for tests and the host example; not the real server.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/** What a plugin.yml tells: name, version, main class, authors, soft dependencies. */
public final class PluginDescriptionFile {
    private final String name;
    private final String version;
    private final String main;
    private final List<String> authors = new ArrayList<>();
    private final List<String> softDepend;

    /**
     * Bukkit's class throws the checked InvalidDescriptionException for a bad plugin.yml and also
     * checks the name's characters; this stub throws IllegalArgumentException and reads only name,
     * version, main, author, authors and softdepend.
     */
    public PluginDescriptionFile(InputStream stream) {
        Map<?, ?> map = new Yaml().load(stream);
        if (map == null || map.get("name") == null || map.get("main") == null || map.get("version") == null) {
            throw new IllegalArgumentException("plugin.yml needs name, version and main");
        }
        name = map.get("name").toString();
        version = map.get("version").toString();
        main = map.get("main").toString();
        if (map.get("author") != null) authors.add(map.get("author").toString());
        authors.addAll(list(map.get("authors")));
        softDepend = list(map.get("softdepend"));
    }

    public PluginDescriptionFile(String name, String version, String mainClass) {
        this.name = name;
        this.version = version;
        this.main = mainClass;
        this.softDepend = List.of();
    }

    private static List<String> list(Object value) {
        if (value == null) return List.of();
        if (!(value instanceof List<?> items)) return List.of(value.toString());
        List<String> out = new ArrayList<>();
        for (Object item : items) out.add(String.valueOf(item));
        return Collections.unmodifiableList(out);
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getMain() {
        return main;
    }

    public List<String> getAuthors() {
        return Collections.unmodifiableList(authors);
    }

    public List<String> getSoftDepend() {
        return softDepend;
    }

    public String getFullName() {
        return name + " v" + version;
    }
}
