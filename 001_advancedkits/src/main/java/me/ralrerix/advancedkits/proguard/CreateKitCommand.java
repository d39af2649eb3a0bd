/*
 * Admin subcommand that adds a new kit under a given name and refuses names that already resolve
 * to a kit. When a player runs it, the new kit's default level is filled with that player's
 * inventory contents right after creation.
 */
package me.ralrerix.advancedkits.proguard;

import me.ralrerix.advancedkits.AdvancedKits;
import me.ralrerix.advancedkits.api.kit.Kit;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public final class CreateKitCommand extends SubCommand {

    public CreateKitCommand(@NotNull AdvancedKits plugin) {
        super(plugin);
    }

    @Override
    public String getName() {
        return "createkit";
    }

    @Override
    public void execute(@NotNull CommandSender sender, @NotNull String cmd, String[] args) {
        // args[0] is the subcommand word and args[1] is the new kit's name.
        if (args.length != 2) {
            sender.sendMessage(ColorUtils.colorize("&aUsage: /" + cmd + " createkit <kit>\n&c(Please note: This feature is currently in beta. Once stable, it will be made configurable to prevent unintended changes.)"));
            return;
        }
        Kit kit = plugin.kitManager.getKitByName(args[1]);
        if (kit != null) {
            sender.sendMessage(ColorUtils.colorize("&c" + kit.getIdentifier() + " already exists!\n&c(Please note: This feature is currently in beta. Once stable, it will be made configurable to prevent unintended changes.)"));
            return;
        }
        // The new kit is fetched again by name because createKit's result is not used here. That
        // lookup must succeed for the following line to work.
        plugin.kitManager.createKit(args[1]);
        if (sender instanceof Player) {
            // Console senders have no inventory, so for them the kit is created without items.
            plugin.kitManager.editKitItems(plugin.kitManager.getKitByName(args[1]).getDefaultKitLevel(), ((Player) sender).getInventory().getContents());
        }
        // Echoes the name as typed, not the kit identifier.
        sender.sendMessage(ColorUtils.colorize("&a" + args[1] + " was successfully created! Open kits.yml file and scroll down to modify this kit.\n&c(Please note: This feature is currently in beta. Once stable, it will be made configurable to prevent unintended changes.)"));
    }
}
