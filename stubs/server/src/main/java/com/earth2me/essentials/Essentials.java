// Stand-in of the EssentialsX plug-in (money per user, kits from kits.yml) for tests and the host example; not the real plug-in.
package com.earth2me.essentials;

import com.earth2me.essentials.api.Economy;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * A user (with a balance of 0) exists once the player joined while this plug-in was enabled.
 * Settings come from config.yml (currency-symbol, unsafe-enchantments) and kits from kits.yml in
 * the data folder, read on each call: {@code kits: <name>: {delay: N, items: ["stone 64 name:Rock", "/cmd", "$10"]}}.
 */
public class Essentials extends JavaPlugin implements Listener {

    private final Map<UUID, User> users = new ConcurrentHashMap<>();

    @Override
    public void onEnable() {
        File kits = new File(getDataFolder(), "kits.yml");
        try {
            if (!kits.exists()) {
                Files.createDirectories(getDataFolder().toPath());
                Files.writeString(kits.toPath(), "kits:\n  tools:\n    delay: 10\n    items:\n    - stone_sword 1\n    - bread 16 name:&6Fresh_Bread\n");
            }
        } catch (IOException ex) {
            getLogger().warning("Could not write kits.yml: " + ex.getMessage());
        }
        for (Player player : getServer().getOnlinePlayers()) users.putIfAbsent(player.getUniqueId(), new User());
        getServer().getPluginManager().registerEvents(this, this);
        Economy.setEss(this);
    }

    @Override
    public void onDisable() {
        Economy.setEss(null);
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        users.putIfAbsent(event.getPlayer().getUniqueId(), new User());
    }

    /** The user of that id, or null when the player never joined. */
    public User getUser(UUID id) {
        return users.get(id);
    }

    public Settings getSettings() {
        return new Settings(read("config.yml"));
    }

    public Kits getKits() {
        Object kits = read("kits.yml").get("kits");
        return new Kits(kits instanceof Map<?, ?> map ? map : Map.of());
    }

    public ItemDb getItemDb() {
        return (name, amount) -> {
            Material material = Material.matchMaterial(name);
            if (material == null) throw new Exception("Unknown item name: " + name);
            return new ItemStack(material, amount);
        };
    }

    /** The stand-in host offers no item byte format, so, as Essentials on such a host, there is no provider. */
    public SerializationProvider getSerializationProvider() {
        return null;
    }

    private Map<?, ?> read(String name) {
        File file = new File(getDataFolder(), name);
        if (!file.exists()) return Map.of();
        try (Reader reader = Files.newBufferedReader(file.toPath())) {
            Object data = new Yaml().load(reader);
            return data instanceof Map<?, ?> map ? map : Map.of();
        } catch (IOException ex) {
            throw new IllegalStateException("Could not read " + name, ex);
        }
    }

    public static final class User {

        private BigDecimal money = BigDecimal.ZERO;

        public synchronized BigDecimal getMoney() {
            return money;
        }

        public synchronized void setMoney(BigDecimal money) {
            this.money = money;
        }
    }

    public record Settings(Map<?, ?> config) {

        public String getCurrencySymbol() {
            Object symbol = config.get("currency-symbol");
            return symbol == null ? "$" : String.valueOf(symbol);
        }

        public boolean allowUnsafeEnchantments() {
            return Boolean.TRUE.equals(config.get("unsafe-enchantments"));
        }
    }

    public record Kits(Map<?, ?> kits) {

        public Set<String> getKitKeys() {
            Set<String> keys = new LinkedHashSet<>();
            for (Object key : kits.keySet()) keys.add(String.valueOf(key).toLowerCase(Locale.ROOT));
            return keys;
        }

        /** The kit's section (delay, items), or null when no kit has that name. */
        public Map<String, Object> getKit(String name) {
            for (Map.Entry<?, ?> entry : kits.entrySet()) {
                if (String.valueOf(entry.getKey()).equalsIgnoreCase(name) && entry.getValue() instanceof Map<?, ?> kit) {
                    Map<String, Object> out = new LinkedHashMap<>();
                    kit.forEach((key, value) -> out.put(String.valueOf(key), value));
                    return out;
                }
            }
            return null;
        }
    }

    public interface ItemDb {

        ItemStack get(String name, int amount) throws Exception;
    }

    public interface SerializationProvider {

        ItemStack deserializeItem(byte[] bytes);
    }
}
