// Stand-in of CoinsEngine's static API for tests and the host example; not the real plug-in.
package su.nightexpress.coinsengine.api;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;

import su.nightexpress.coinsengine.api.currency.Currency;

/**
 * Balances per player and currency of the enabled CoinsEngine stand-in, starting at 0. Set one
 * with {@code CoinsEngineAPI.setBalance(player, CoinsEngineAPI.getCurrencyManager().getCurrency("coins"), n)}.
 */
public final class CoinsEngineAPI {

    private CoinsEngineAPI() {
    }

    public static CurrencyManager getCurrencyManager() {
        return CoinsEnginePlugin.manager;
    }

    public static double getBalance(Player player, Currency currency) {
        return getCurrencyManager().balances(currency).getOrDefault(player.getUniqueId(), 0.0);
    }

    public static void setBalance(Player player, Currency currency, double amount) {
        getCurrencyManager().balances(currency).put(player.getUniqueId(), amount);
    }

    public static void addBalance(Player player, Currency currency, double amount) {
        getCurrencyManager().balances(currency).merge(player.getUniqueId(), amount, Double::sum);
    }

    public static final class CurrencyManager {

        private final Map<String, Currency> currencies = new LinkedHashMap<>();

        private final Map<Currency, Map<UUID, Double>> balances = new ConcurrentHashMap<>();

        CurrencyManager(List<?> names) {
            for (Object name : names) currencies.put(String.valueOf(name), new Currency(String.valueOf(name)));
        }

        public Collection<Currency> getCurrencies() {
            return currencies.values();
        }

        private Map<UUID, Double> balances(Currency currency) {
            return balances.computeIfAbsent(currency, key -> new ConcurrentHashMap<>());
        }
    }
}
