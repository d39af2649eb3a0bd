/*
 * Lets a player claim a kit by name through a standalone command, and offers tab completion for
 * the kits that player can claim right now. execute first requires a player sender. It then checks
 * the command's permission if one is set, looks the kit up through the kit manager and hands it
 * over with the CLAIM status. Every reply text comes from the messages file with placeholders
 * applied. tabComplete reads the kit map and each kit's status for the player from the user
 * manager to build its list.
 */
package me.ralrerix.advancedkits.proguard;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import me.ralrerix.advancedkits.AdvancedKits;
import me.ralrerix.advancedkits.api.configuration.ConfigFile;
import me.ralrerix.advancedkits.api.kit.Kit;
import me.ralrerix.advancedkits.api.kit.status.ClaimStatus;
import me.ralrerix.advancedkits.api.kit.status.KitStatus;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.util.StringUtil;
import org.jetbrains.annotations.NotNull;

public final class ClaimKitCommand extends Command {

    /**
     * Shared plugin instance, giving access to the kit, user and config managers and to the
     * command registry.
     */
    private final AdvancedKits plugin;

    public ClaimKitCommand(@NotNull String name, @NotNull AdvancedKits plugin) {
        super(name);
        this.plugin = plugin;
    }

    @Override
    public boolean execute(@NotNull CommandSender sender, @NotNull String s, String[] args) {
        if (!(sender instanceof Player)) {
            // The console has no player context, so placeholders are applied with a null sender.
            // requireNonNull throws if the message key yields null.
            sender.sendMessage(Objects.requireNonNull(PlaceholderUtils.applyPlaceholders(null, plugin.configManager.getFile(ConfigFile.MESSAGES).getString("no-console-command"))));
            return true;
        }
        Player player = (Player) sender;

        // A null permission means anyone may run the command.
        if (this.getPermission() != null && !player.hasPermission(this.getPermission())) {
            player.sendMessage(Objects.requireNonNull(PlaceholderUtils.applyPlaceholders(sender, plugin.configManager.getFile(ConfigFile.MESSAGES).getString("no-permission"))));
        } else if (args.length == 1) {
            Kit kit;
            // The command takes exactly one argument, the kit name. Any other count falls through
            // to the usage message below.
            if ((kit = plugin.kitManager.getKitByName(args[0])) != null) {
                plugin.kitManager.giveKitAtCurrentLevel(player, kit, ClaimStatus.CLAIM);
            } else {
                player.sendMessage(Objects.requireNonNull(PlaceholderUtils.applyPlaceholders(sender, plugin.configManager.getFile(ConfigFile.MESSAGES).getString("kit-not-found"))));
            }
        } else {
            // The {command} token in the usage text is replaced by this command's name.
            sender.sendMessage(PlaceholderUtils.replaceRegex(PlaceholderUtils.applyPlaceholders(sender, plugin.configManager.getFile(ConfigFile.MESSAGES).getString("claim-kit-command-usage")), "{command}", getName()));
        }
        return false;
    }

    @NotNull
    @Override
    public List<String> tabComplete(@NotNull CommandSender sender, @NotNull String alias, String[] args) {
        // Because && binds tighter than ||, the first test is async support together with the
        // alias matching the name. Any single true test returns an empty list.
        if (this.plugin.commandRegistry.asyncTabCompleteSupported && alias.equals(getName())
                || !(sender instanceof Player)
                || args.length != 1
                || this.plugin.kitManager.kits.values().isEmpty()) {
            return ImmutableList.of();
        }
        final List<String> completions = new ArrayList<>();
        final List<String> availableKits = new ArrayList<>();
        for (Kit kit : this.plugin.kitManager.kits.values()) {
            // Kits the player cannot claim yet (any status other than AVAILABLE) are left out of
            // the suggestions.
            KitStatus kitStatus = this.plugin.userManager.getUser(((Player)sender).getUniqueId()).getKitStatus(ClaimStatus.NONE, kit);
            if (kitStatus == KitStatus.AVAILABLE) {
                availableKits.add(kit.getIdentifier());
            }
        }
        // When nothing is claimable the list holds a placeholder, so typing nothing still shows
        // "<kit>".
        if (availableKits.isEmpty()) {
            availableKits.add("<kit>");
        }
        // Keeps the entries that start with the typed text, ignoring case: typing "vi" against
        // ["vip", "starter"] leaves ["vip"].
        StringUtil.copyPartialMatches(args[0], availableKits, completions);
        Collections.sort(completions);
        return completions;
    }
}
