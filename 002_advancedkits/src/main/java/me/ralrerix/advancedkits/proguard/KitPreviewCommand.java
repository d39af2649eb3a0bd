package me.ralrerix.advancedkits.proguard;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import me.ralrerix.advancedkits.AdvancedKits;
import me.ralrerix.advancedkits.api.configuration.ConfigFile;
import me.ralrerix.advancedkits.api.kit.Kit;
import me.ralrerix.advancedkits.api.kit.KitLevel;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.util.StringUtil;
import org.jetbrains.annotations.NotNull;

/**
 * Previews a kit in its preview menu. "/<name> <kit>" uses the level saved
 * for that player, or the kit's default level. "/<name> <kit> <level>" uses the given numeric
 * level.
 */
public final class KitPreviewCommand extends Command {

  private final AdvancedKits plugin;

  public KitPreviewCommand(@NotNull String name, @NotNull AdvancedKits plugin) {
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
      sender.sendMessage(Objects.requireNonNull(FireworkTagger.applyPlaceholders(sender,
          plugin.configFileStore.getFile(ConfigFile.MESSAGES).getString("no-console-command"))));
      return true;
    }

    // A null permission means every player may use the command.
    final Player player = (Player) sender;

    // Checks if the player has permission to use this command
    if (getPermission() != null && !sender.hasPermission(getPermission())) {
      sender.sendMessage(Objects.requireNonNull(FireworkTagger.applyPlaceholders(sender,
          plugin.configFileStore.getFile(ConfigFile.MESSAGES).getString("no-permission"))));

    } else if (args.length == 1) {

      // Gets the kit from the argument
      final Kit kit = plugin.kitManager.getKitByName(args[0]);

      // Checks if the kit exist
      if (kit != null) {

        // Gets the player level
        KitLevel kitLevel = kit.getLevel(plugin.userDataManager
            .getUser(player.getUniqueId())
            .getUserDatabase()
            .getDataSave()
            .getKitLevels()
            .get(kit.getIdentifier()));

        // Sets it to the default level if the player don't have the current kit
        if (kitLevel == null) {
          kitLevel = kit.getDefaultKitLevel();
        }

        // Opens the preview menu at that level
        plugin.kitPreviewManager.openPreview(player, kitLevel, false, false);

      } else {
        player.sendMessage(Objects.requireNonNull(FireworkTagger.applyPlaceholders(sender,
            plugin.configFileStore.getFile(ConfigFile.MESSAGES).getString("kit-not-found"))));
      }

    } else if (args.length == 2) {

      // Gets the kit from the argument
      final Kit kit = plugin.kitManager.getKitByName(args[0]);

      // Checks if the kit exist
      if (kit != null) {

        // A non-numeric level such as "abc" gets the same level-not-found message as a number with
        // no matching level.
        int level;
        try {
          // Parse the number from the argument
          level = Integer.parseInt(args[1]);

        } catch (final NumberFormatException exception) {
          sender.sendMessage(FireworkTagger.applyPlaceholders(sender,
              plugin.configFileStore.getFile(ConfigFile.MESSAGES).getString("level-not-found")));
          return true;
        }

        final KitLevel kitLevel = kit.getLevel(level);
        if (kitLevel != null) {

          // Opens the preview menu at that level
          plugin.kitPreviewManager.openPreview(player, kitLevel, false, false);
          return true;

        } else {
          player.sendMessage(Objects.requireNonNull(FireworkTagger.applyPlaceholders(sender,
              plugin.configFileStore.getFile(ConfigFile.MESSAGES).getString("level-not-found"))));
        }

      } else {
        player.sendMessage(Objects.requireNonNull(FireworkTagger.applyPlaceholders(sender,
            plugin.configFileStore.getFile(ConfigFile.MESSAGES).getString("kit-not-found"))));
      }

    } else {
      // "{command}" is replaced with the command's primary name, not the alias typed as label.
      sender.sendMessage(FireworkTagger.replaceRegex(FireworkTagger.applyPlaceholders(sender,
              plugin.configFileStore.getFile(ConfigFile.MESSAGES)
                  .getString("kit-preview-command-usage")),
          "{command}", getName()));
    }
    return false;
  }

  @NotNull
  @Override
  public List<String> tabComplete(
      @NotNull final CommandSender sender,
      @NotNull final String label,
      final String[] args) {

    // Checks if tab completing async is supported
    if (plugin.commandRegistrar.asyncTabCompleteSupported && label.equals(getName())) {
      // When async tab completion is supported, calls under the primary name get no suggestions
      // here. Calls through an alias still reach the code below.
      return ImmutableList.of();
    }

    // Don't return suggestions if was not send by a player
    if (!(sender instanceof Player)) {
      return ImmutableList.of();
    }

    if (args.length == 1) {

      // Creates lists for tab completion
      final List<String> ret = new ArrayList<>();
      // copyPartialMatches keeps the identifiers that start with the typed text, ignoring case,
      // and the result is then sorted alphabetically.
      final List<String> list = new ArrayList<>();
      final String startsWith = args[0];

      // Adds the kits to the empty list
      for (final Kit kit : plugin.kitManager.kits.values()) {
        list.add(kit.getIdentifier());
      }

      // Adds the kits that starts with the current text
      StringUtil.copyPartialMatches(startsWith, list, ret);

      Collections.sort(ret);

      return ret;

    } else if (args.length == 2) {

      // Creates lists for tab completion
      final List<String> ret = new ArrayList<>();
      final List<String> list = new ArrayList<>();
      final String startsWith = args[1];

      for (final Kit kit : plugin.kitManager.kits.values()) {
        // The kit argument matches ignoring case, so "Starter" completes the levels of kit
        // "starter".
        if (args[0].equalsIgnoreCase(kit.getIdentifier())) {

          // Adds the level to the empty list
          for (final KitLevel level : kit.getLevels().values()) {
            list.add(level.getIdentifier());
          }

          // Adds the levels that starts with the current text
          StringUtil.copyPartialMatches(startsWith, list, ret);
        }
      }

      Collections.sort(ret);

      return ret;
    }
    return ImmutableList.of();
  }
}
