// Stand-in of the TokenManager plug-in for tests and the host example; not the real plug-in.
package me.realized.tokenmanager;

import java.util.Map;
import java.util.OptionalLong;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import me.realized.tokenmanager.api.TokenManager;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Tokens per player, starting at 0. Set them with
 * {@code ((TokenManager) Bukkit.getPluginManager().getPlugin("TokenManager")).addTokens(player, n)}.
 */
public class TokenManagerPlugin extends JavaPlugin implements TokenManager {

    private final Map<UUID, Long> tokens = new ConcurrentHashMap<>();

    @Override
    public OptionalLong getTokens(Player player) {
        return player == null ? OptionalLong.empty() : OptionalLong.of(tokens.getOrDefault(player.getUniqueId(), 0L));
    }

    @Override
    public synchronized boolean addTokens(Player player, long amount) {
        if (player == null || amount < 0) return false;
        tokens.merge(player.getUniqueId(), amount, Long::sum);
        return true;
    }

    @Override
    public synchronized boolean removeTokens(Player player, long amount) {
        if (player == null || amount < 0 || getTokens(player).getAsLong() < amount) return false;
        tokens.merge(player.getUniqueId(), -amount, Long::sum);
        return true;
    }
}
