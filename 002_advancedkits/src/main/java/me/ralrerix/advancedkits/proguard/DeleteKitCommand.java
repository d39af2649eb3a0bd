/*
 * Implements deletekit: it resolves the named kit through the kit manager, removes that kit's
 * whole section from the kits config, saves the file and reloads the plugin. An unknown name gets
 * an error reply and nothing is changed.
 */
package me.ralrerix.advancedkits.proguard;

import java.io.IOException;

import me.ralrerix.advancedkits.AdvancedKits;
import me.ralrerix.advancedkits.api.configuration.ConfigFile;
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
    public void execute(@NotNull CommandSender sender, @NotNull String label, String[] args) {
        if (args.length != 2) {
            sender.sendMessage(ExpCurrencyProvider.translateText("&aUsage: /" + label + " deletekit <kit>" +
                    "\n&c(Please note: This feature is currently in beta. Once stable, it will be made configurable to prevent unintended changes.)"));
            return;
        }

        Kit kit = plugin.kitManager.getKitByName(args[1]);
        if (kit != null) {
            // The key removed is the resolved kit's identifier, not the typed argument, so the
            // section that matched the lookup is the one deleted.
            plugin.configFileStore.getFile(ConfigFile.KITS).remove(kit.getIdentifier());

            try {
                // An IOException is rethrown unchecked. The section is already gone from the
                // document object, but the reload and confirmation are skipped.
                plugin.configFileStore.getFile(ConfigFile.KITS).save();
            } catch (IOException exception) {
                throw new RuntimeException(exception);
            }

            plugin.reload();

            sender.sendMessage(ExpCurrencyProvider.translateText("&a" + kit.getIdentifier() + " was successfully deleted!" +
                    "\n&c(Please note: This feature is currently in beta. Once stable, it will be made configurable to prevent unintended changes.)"));
        } else {
            sender.sendMessage(ExpCurrencyProvider.translateText("&c" + args[1] + " does not exists!" +
                    "\n&c(Please note: This feature is currently in beta. Once stable, it will be made configurable to prevent unintended changes.)"));
        }
    }
}
