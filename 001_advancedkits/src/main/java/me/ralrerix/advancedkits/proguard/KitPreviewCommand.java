/*
 * Shows a player a preview of a kit level. With one argument, it previews the level stored in the
 * player's data for that kit, or the default level. With two arguments, it previews the given
 * level number. Every failure is reported with a messages.yml text with placeholders applied. Tab
 * completion suggests kit identifiers first, then the level identifiers of the kit named in the
 * first argument.
 */
package me.ralrerix.advancedkits.proguard;

import com.google.common.collect.ImmutableList;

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

public final class KitPreviewCommand extends Command
{
    private final AdvancedKits plugin;

    public KitPreviewCommand(final String label, final AdvancedKits plugin)
    {
        super(label);
        this.plugin = plugin;
    }

    @Override
    public final boolean execute(@NotNull final CommandSender sender, @NotNull final String lbl, final String[] args)
    {
        // Previews are only for players. Other senders get the no-console-command message.
        if (!(sender instanceof final Player player))
        {
            sender.sendMessage(Objects.requireNonNull(PlaceholderUtils.applyPlaceholders(sender, plugin.configManager.getFile(ConfigFile.MESSAGES).getString("no-console-command"))));
            return true;
        }

        // A null permission skips the check. A sender without the permission is told so and gets
        // false back.
        if (this.getPermission() != null && !sender.hasPermission(this.getPermission()))
        {
            // The sender does not have the required permission
            sender.sendMessage(Objects.requireNonNull(PlaceholderUtils.applyPlaceholders(sender, plugin.configManager.getFile(ConfigFile.MESSAGES).getString("no-permission"))));
            return false;
        }

        if (args.length == 1)
        {
            final Kit kit = plugin.kitManager.getKitByName(args[0]);
            // The player's stored level is read from user data keyed by the kit identifier. When
            // getLevel yields no level, the kit's default level is previewed.
            if (kit != null)
            {
                // Get the level of the kit on the player
                final KitLevel kitLevel = kit.getLevel(plugin.userManager.getUser(player.getUniqueId()).getUserDatabase().getDataSave().getKitLevels().get(kit.getIdentifier()));

                // Preview kit
                plugin.kitPreviewManager.showPreview(player, kitLevel == null ? kit.getDefaultKitLevel() : kitLevel, false, false);
            }
            else
            {
                // Kit not found
                player.sendMessage(Objects.requireNonNull(PlaceholderUtils.applyPlaceholders(sender, plugin.configManager.getFile(ConfigFile.MESSAGES).getString("kit-not-found"))));
            }
        }
        else if (args.length == 2)
        {
            final Kit kit = plugin.kitManager.getKitByName(args[0]);
            if (kit != null)
            {
                final int levelNumber;
                try
                {
                    // A non-numeric level such as "two" sends level-not-found and returns true.
                    levelNumber = Integer.parseInt(args[1]);
                }
                catch (final NumberFormatException exception)
                {
                    // Level not found
                    sender.sendMessage(PlaceholderUtils.applyPlaceholders(sender, plugin.configManager.getFile(ConfigFile.MESSAGES).getString("level-not-found")));
                    return true;
                }

                // A number that parses but names no level of this kit gives null, which is
                // reported as level-not-found.
                final KitLevel kitLevel = kit.getLevel(levelNumber);
                if (kitLevel != null)
                {
                    plugin.kitPreviewManager.showPreview(player, kitLevel, false, false);
                    return true;
                }
                else
                {
                    // Level not found
                    player.sendMessage(Objects.requireNonNull(PlaceholderUtils.applyPlaceholders(sender, plugin.configManager.getFile(ConfigFile.MESSAGES).getString("level-not-found"))));
                }
            }
            else
            {
                // Kit not found
                player.sendMessage(Objects.requireNonNull(PlaceholderUtils.applyPlaceholders(sender, plugin.configManager.getFile(ConfigFile.MESSAGES).getString("kit-not-found"))));
            }
        }
        else
        {
            // Send usage of this command
            sender.sendMessage(PlaceholderUtils.replaceRegex(PlaceholderUtils.applyPlaceholders(sender, plugin.configManager.getFile(ConfigFile.MESSAGES).getString("kit-preview-command-usage")), "{command}", this.getName()));
        }
        // Only the parse failure and a two-argument preview return true. Every other path ends
        // here, including a successful one-argument preview and the usage message with {command}
        // set to the command's name.
        return false;
    }

    @Override
    @NotNull
    public final List<String> tabComplete(
        @NotNull final CommandSender sender,
        @NotNull final String alias,
        final String[] args)
    {
        // When the async flag is set and the alias equals the command's name, this method returns
        // nothing. Other aliases fall through to the normal completion below.
        if (plugin.commandRegistry.asyncTabCompleteSupported && alias.equals(this.getName()))
        {
            return ImmutableList.of();
        }

        if (!(sender instanceof Player))
        {
            return ImmutableList.of();
        }

        // Kit identifiers are filtered with copyPartialMatches, a case-insensitive prefix match,
        // then sorted. With no kits, "<kit>" is offered, but only while the input is a prefix of
        // it, such as empty input.
        if (args.length == 1)
        {
            final List<String> matches = new java.util.ArrayList<>();
            final List<String> suggestions = new java.util.ArrayList<>();
            final String absoluteInput = args[0];
            for (final Kit kit : plugin.kitManager.kits.values())
            {
                suggestions.add(kit.getIdentifier());
            }
            if (suggestions.isEmpty())
            {
                suggestions.add("<kit>");
            }
            StringUtil.copyPartialMatches(absoluteInput, suggestions, matches);
            Collections.sort(matches);
            return matches;
        }

        if (args.length == 2)
        {
            final List<String> matches = new java.util.ArrayList<>();
            final List<String> suggestions = new java.util.ArrayList<>();
            final String absoluteInput = args[1];
            for (final Kit kit : plugin.kitManager.kits.values())
            {
                // The typed kit is matched case-insensitively against identifiers, so "Starter"
                // still completes levels for "starter".
                if (args[0].equalsIgnoreCase(kit.getIdentifier()))
                {
                    for (final KitLevel level : kit.getLevels().values())
                    {
                        suggestions.add(level.getIdentifier());
                    }
                    // A matched kit with no levels offers "<level>", which goes through the same
                    // prefix filter as real level identifiers.
                    if (suggestions.isEmpty())
                    {
                        suggestions.add("<level>");
                    }
                    StringUtil.copyPartialMatches(absoluteInput, suggestions, matches);
                }
            }
            Collections.sort(matches);
            return matches;
        }
        // Three or more arguments get no suggestions.
        return ImmutableList.of();
    }
}
