/*
 * Loads each joining player's stored user data, and for players who have never played before hands
 * out first-join kits and then first-join vouchers once that data is ready.
 */
package me.ralrerix.advancedkits.proguard;

import me.ralrerix.advancedkits.AdvancedKits;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.jetbrains.annotations.NotNull;

public final class PlayerJoinListener extends PluginComponent implements Listener
{
    public PlayerJoinListener(@NotNull AdvancedKits plugin)
    {
        super(plugin);
    }

    @EventHandler
    public final void onPlayerJoin(PlayerJoinEvent event)
    {
        final Player player = event.getPlayer();
        // Read before loading starts so the callback sees the value from join time.
        boolean firstJoin = !player.hasPlayedBefore();
        plugin.userDataManager.loadUser(event.getPlayer().getUniqueId(), user ->
        {
            if (firstJoin)
                SqliteStorageHelper.runTaskSafely(plugin, () ->
                {
                    // The player may have left while data was loading; nothing is given then.
                    if (!player.isOnline())
                        return;
                    plugin.userDataManager.giveFirstJoinKits(user);
                    plugin.userDataManager.giveFirstJoinVouchers(user);
                });
        });
    }
}
