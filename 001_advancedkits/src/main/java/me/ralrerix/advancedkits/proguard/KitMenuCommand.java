/*
 * Opens the kits menu for a player who holds the command's permission, or for any player when no
 * permission is set. Non-player senders and players without the permission get a message from
 * messages.yml with placeholders applied. The command never offers tab completions.
 */
package me.ralrerix.advancedkits.proguard;

import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.Objects;

import me.ralrerix.advancedkits.AdvancedKits;
import me.ralrerix.advancedkits.api.configuration.ConfigFile;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public final class KitMenuCommand extends Command
{
    private final AdvancedKits plugin;

    public KitMenuCommand(@NotNull final String label, @NotNull final AdvancedKits plugin)
    {
        super(label);
        this.plugin = plugin;
    }

    @SuppressWarnings("DuplicatedCode")
    @Override
    public final boolean execute(@NotNull final CommandSender sender, @NotNull final String lbl, final String[] args)
    {
        // Only players can open the menu. Other senders get the no-console-command message.
        if (!(sender instanceof final Player player))
        {
            sender.sendMessage(Objects.requireNonNull(PlaceholderUtils.applyPlaceholders(sender, plugin.configManager.getFile(ConfigFile.MESSAGES).getString("no-console-command"))));
            return true;
        }

        // A null permission means no check, so every player reaches the menu.
        if (this.getPermission() != null && !player.hasPermission(this.getPermission()))
        {
            // The player does not have the required permission
            player.sendMessage(Objects.requireNonNull(PlaceholderUtils.applyPlaceholders(sender, plugin.configManager.getFile(ConfigFile.MESSAGES).getString("no-permission"))));
        }
        else
        {
            plugin.kitMenuManager.openKitsMenu(player, false, true);
        }
        return false;
    }

    @NotNull
    @Override
    public final List<String> tabComplete(
        @NotNull final CommandSender sender,
        @NotNull final String alias,
        final String[] args)
    {
        // Returns an empty immutable list for every argument count.
        return ImmutableList.of();
    }
}
