// Stand-in of the CoinsEngine plug-in for tests and the host example; not the real plug-in.
package su.nightexpress.coinsengine.api;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Its currencies are named by the list {@code currencies} in config.yml of its data folder, or
 * "coins" alone when there is none.
 */
public class CoinsEnginePlugin extends JavaPlugin {

    static CoinsEngineAPI.CurrencyManager manager;

    @Override
    public void onEnable() {
        List<?> names = List.of("coins");
        File file = new File(getDataFolder(), "config.yml");
        if (file.exists()) {
            try (Reader reader = Files.newBufferedReader(file.toPath())) {
                if (new Yaml().load(reader) instanceof Map<?, ?> config && config.get("currencies") instanceof List<?> list) names = list;
            } catch (IOException ex) {
                getLogger().warning("Could not read config.yml: " + ex.getMessage());
            }
        }
        manager = new CoinsEngineAPI.CurrencyManager(names);
    }

    @Override
    public void onDisable() {
        manager = null;
    }
}
