/*
 * Registers a standalone player command that gives a named kit to the sender, and offers tab
 * completion of the kits that player can claim right now. execute checks three things in order
 * before looking the kit up in the plugin's kit manager: the sender is a player, the player holds
 * the command's permission if one is set, and exactly one argument was given. Every reply text
 * comes from the messages config file and passes through FireworkTagger. tabComplete reads the
 * same kit map, plus each kit's status for the player from the user data manager.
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
import me.ralrerix.advancedkits.api.kit.KitStatus;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.util.StringUtil;
import org.jetbrains.annotations.NotNull;

public final class ClaimKitCommand extends Command {
    private final AdvancedKits plugin;

    public ClaimKitCommand(@NotNull String name, @NotNull AdvancedKits plugin) {
        super(name);
        this.plugin = plugin;
    }

    @Override
    public boolean execute(@NotNull CommandSender sender, @NotNull String label, String[] args) {
        if (!(sender instanceof Player)) {
            // Placeholders are applied with a null target here, unlike the later replies, which
            // pass the sender.
            sender.sendMessage(Objects.requireNonNull(FireworkTagger.applyPlaceholders(null, plugin.configFileStore.getFile(ConfigFile.MESSAGES).getString("no-console-command"))));
            return true;
        }

        Player player = ((Player) sender);
        // getPermission() is null when no permission was assigned, and then any player passes this
        // check.
        if (getPermission() != null && !player.hasPermission(getPermission())) {
            player.sendMessage(Objects.requireNonNull(FireworkTagger.applyPlaceholders(sender, plugin.configFileStore.getFile(ConfigFile.MESSAGES).getString("no-permission"))));
            return false;
        }

        if (args.length != 1) {
            // The usage message has its {command} token replaced with this command's registered
            // name, not the alias that was typed.
            sender.sendMessage(FireworkTagger.replaceRegex(FireworkTagger.applyPlaceholders(sender, plugin.configFileStore.getFile(ConfigFile.MESSAGES).getString("claim-kit-command-usage")), "{command}", getName()));
            return false;
        }

        Kit kit = plugin.kitManager.getKitByName(args[0]);
        if (kit != null) {
            plugin.kitManager.giveKitAtCurrentLevel(player, kit, false);
        } else {
            player.sendMessage(Objects.requireNonNull(FireworkTagger.applyPlaceholders(sender, plugin.configFileStore.getFile(ConfigFile.MESSAGES).getString("kit-not-found"))));
        }

        return false;
    }

    @NotNull
    @Override
    public List<String> tabComplete(@NotNull CommandSender sender, @NotNull String alias, String[] args) {
        // When the registrar reports async tab completion support and the alias is the command's
        // own name, this path returns nothing.
        if (plugin.commandRegistrar.asyncTabCompleteSupported && alias.equals(getName())) {
            return ImmutableList.of();
        }

        if (!(sender instanceof Player)) {
            return ImmutableList.of();
        }

        if (args.length != 1) {
            return ImmutableList.of();
        }

        List<String> result = new ArrayList<>();
        if (!plugin.kitManager.kits.values().isEmpty()) {
            List<String> availableKits = new ArrayList<>();
            for (Kit kit : plugin.kitManager.kits.values()) {
                // Only kits whose status for this player is AVAILABLE are offered, so suggestions
                // change as the player's status changes.
                if (plugin.userDataManager.getUser(((Player) sender).getUniqueId()).getKitStatus(kit) == KitStatus.AVAILABLE) {
                    availableKits.add(kit.getIdentifier());
                }
            }

            // copyPartialMatches keeps entries that start with args[0], ignoring case, and the
            // result is then sorted. For example, typing v with available kits vip, Vet and basic
            // yields Vet, vip, because uppercase sorts before lowercase.
            StringUtil.copyPartialMatches(args[0], availableKits, result);
            Collections.sort(result);
            return result;
        }

        return ImmutableList.of();
    }
}
