/*
 * Admin subcommand that removes the kit named by the second argument, or reports that no such kit
 * exists.
 */
package me.ralrerix.advancedkits.proguard;

import me.ralrerix.advancedkits.AdvancedKits;
import me.ralrerix.advancedkits.api.kit.Kit;

import org.bukkit.command.CommandSender;
import org.jetbrains.annotations.NotNull;

public final class DeleteKitCommand extends SubCommand {

    public DeleteKitCommand(@NotNull AdvancedKits plugin) {
        super(plugin);
    }

    @Override
    public String getName() {
        return "deletekit";
    }

    @Override
    public void execute(@NotNull CommandSender sender, @NotNull String cmd, String[] args) {
        // Expects exactly "deletekit <kit>"; args[0] is the subcommand word.
        if (args.length != 2) {
            sender.sendMessage(ColorUtils.colorize("&aUsage: /" + cmd + " deletekit <kit>\n&c(Please note: This feature is currently in beta. Once stable, it will be made configurable to prevent unintended changes.)"));
            return;
        }
        Kit kit = plugin.kitManager.getKitByName(args[1]);
        if (kit != null) {
            // The Kit object stays in hand after deletion, so its identifier can still be read for
            // the reply.
            plugin.kitManager.deleteKit(kit);
            sender.sendMessage(ColorUtils.colorize("&a" + kit.getIdentifier() + " was successfully deleted!\n&c(Please note: This feature is currently in beta. Once stable, it will be made configurable to prevent unintended changes.)"));
        } else {
            // Unknown names are echoed back as typed.
            sender.sendMessage(ColorUtils.colorize("&c" + args[1] + " does not exists!\n&c(Please note: This feature is currently in beta. Once stable, it will be made configurable to prevent unintended changes.)"));
        }
    }
}
