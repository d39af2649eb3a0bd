/*
 * Command that opens the main kit menu for a player. Console senders and players who lack the
 * command's permission get a configured message instead, and tab completion never suggests
 * anything.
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

public final class KitMenuCommand extends Command {

  /**
   * Used to reach the messages file and the kits menu manager.
   */
  private final AdvancedKits plugin;

  public KitMenuCommand(@NotNull String name, @NotNull AdvancedKits plugin) {
    super(name);
    this.plugin = plugin;
  }

  @Override
  public boolean execute(
      @NotNull final CommandSender sender,
      @NotNull final String label,
      final String[] args) {

    // Checks if the command sender is a player
    if (!(sender instanceof Player)) {
      // Objects.requireNonNull throws a NullPointerException when the placeholder step returns
      // null, instead of sending nothing.
      sender.sendMessage(Objects.requireNonNull(FireworkTagger.applyPlaceholders(sender,
          plugin.configFileStore.getFile(ConfigFile.MESSAGES).getString("no-console-command"))));
      return true;
    }

    final Player player = (Player) sender;

    // Checks if the player has permission to use this command
    if (getPermission() != null && !player.hasPermission(getPermission())) {
      player.sendMessage(Objects.requireNonNull(FireworkTagger.applyPlaceholders(sender,
          plugin.configFileStore.getFile(ConfigFile.MESSAGES).getString("no-permission"))));

    } else {

      // Open the kit menu to the player
      plugin.kitsMenuManager.openMainMenu(player, false);
    }
    return false;
  }

  @NotNull
  @Override
  public List<String> tabComplete(
      @NotNull final CommandSender sender,
      @NotNull final String label,
      final String[] args) {

    // The command takes no arguments, so no suggestions are offered at any position.
    return ImmutableList.of();
  }
}
