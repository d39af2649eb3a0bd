// Stand-in of the UltraEconomy plug-in for tests and the host example; not the real plug-in.
package me.TechsCode.UltraEconomy;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import me.TechsCode.UltraEconomy.objects.Account;
import me.TechsCode.UltraEconomy.objects.Currency;

import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Its currencies are named by the list {@code currencies} in config.yml of its data folder, or
 * "gems" alone when there is none; an account is made at first look-up. Set a balance with
 * {@code UltraEconomy.getAPI().getAccounts().uuid(id).get().getBalance(currency).setHand(n)}.
 */
public class UltraEconomy extends JavaPlugin {

    private static UltraEconomy instance;

    private final List<Currency> currencies = new ArrayList<>();

    private final Map<UUID, Account> accounts = new ConcurrentHashMap<>();

    @Override
    public void onEnable() {
        List<?> names = List.of("gems");
        File file = new File(getDataFolder(), "config.yml");
        if (file.exists()) {
            try (Reader reader = Files.newBufferedReader(file.toPath())) {
                if (new Yaml().load(reader) instanceof Map<?, ?> config && config.get("currencies") instanceof List<?> list) names = list;
            } catch (IOException ex) {
                getLogger().warning("Could not read config.yml: " + ex.getMessage());
            }
        }
        currencies.clear();
        for (Object name : names) currencies.add(new Currency(String.valueOf(name)));
        instance = this;
    }

    @Override
    public void onDisable() {
        instance = null;
    }

    public static UltraEconomy getAPI() {
        return instance;
    }

    public List<Currency> getCurrencies() {
        return currencies;
    }

    public Accounts getAccounts() {
        return id -> Optional.of(accounts.computeIfAbsent(id, key -> new Account()));
    }

    public interface Accounts {

        Optional<Account> uuid(UUID id);
    }
}
