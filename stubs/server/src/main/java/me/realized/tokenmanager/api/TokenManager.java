// Stand-in of TokenManager's API for tests and the host example; not the real plug-in.
package me.realized.tokenmanager.api;

import java.util.OptionalLong;

import org.bukkit.entity.Player;

public interface TokenManager {

    /** The player's tokens, empty when there is no player. */
    OptionalLong getTokens(Player player);

    boolean addTokens(Player player, long amount);

    /** False, and nothing taken, when the player has fewer tokens. */
    boolean removeTokens(Player player, long amount);
}
