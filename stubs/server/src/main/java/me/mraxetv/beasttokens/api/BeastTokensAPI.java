// Stand-in of BeastTokens' static API for tests and the host example; not the real plug-in.
package me.mraxetv.beasttokens.api;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;

/**
 * Tokens per player of the enabled BeastTokens stand-in, starting at 0. Set them with
 * {@code BeastTokensAPI.getTokensManager().addTokens(player, n)}.
 */
public final class BeastTokensAPI {

    private BeastTokensAPI() {
    }

    public static TokensManager getTokensManager() {
        return BeastTokens.tokens;
    }

    public static final class TokensManager {

        private final Map<UUID, Double> tokens = new ConcurrentHashMap<>();

        public double getTokens(Player player) {
            return tokens.getOrDefault(player.getUniqueId(), 0.0);
        }

        public void addTokens(Player player, double amount) {
            tokens.merge(player.getUniqueId(), amount, Double::sum);
        }

        public void removeTokens(Player player, double amount) {
            tokens.merge(player.getUniqueId(), -amount, Double::sum);
        }
    }
}
