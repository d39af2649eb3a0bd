// Stand-in of the Vault plug-in with an in-memory economy, for tests and the host example; not the real plug-in.
package net.milkbowl.vault;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.OfflinePlayer;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * On enable registers an Economy keeping one balance per player (starting at 0) in the services
 * manager. Set a balance with depositPlayer/withdrawPlayer on the registered provider.
 */
public class Vault extends JavaPlugin {

    @Override
    public void onEnable() {
        getServer().getServicesManager().register(Economy.class, new Accounts(), this, ServicePriority.Normal);
    }

    static final class Accounts implements Economy {

        private final Map<UUID, Double> balances = new ConcurrentHashMap<>();

        @Override
        public String getName() {
            return "Vault";
        }

        @Override
        public double getBalance(OfflinePlayer player) {
            return balances.getOrDefault(player.getUniqueId(), 0.0);
        }

        @Override
        public boolean has(OfflinePlayer player, double amount) {
            return getBalance(player) >= amount;
        }

        @Override
        public synchronized EconomyResponse withdrawPlayer(OfflinePlayer player, double amount) {
            double balance = getBalance(player);
            if (amount < 0) return new EconomyResponse(0, balance, "Cannot withdraw negative funds");
            if (balance < amount) return new EconomyResponse(0, balance, "Insufficient funds");
            balances.put(player.getUniqueId(), balance - amount);
            return new EconomyResponse(amount, balance - amount, null);
        }

        @Override
        public synchronized EconomyResponse depositPlayer(OfflinePlayer player, double amount) {
            double balance = getBalance(player);
            if (amount < 0) return new EconomyResponse(0, balance, "Cannot deposit negative funds");
            balances.put(player.getUniqueId(), balance + amount);
            return new EconomyResponse(amount, balance + amount, null);
        }
    }
}
