/*
 * Implements the kit subcommand, which inspects or edits one existing kit according to the number
 * of arguments. One argument prints usage, two check the kit and list actions, three print the
 * usage of the chosen action, and four or more perform it. Only setpreviewmenu and setdisplayname
 * change anything. Each writes a single key under the kit's identifier in the kits config, then
 * saves the file and reloads the plugin, in that order. clone and rename are recognised but reply
 * with a fixed text. Every reply passes through ExpCurrencyProvider.translateText.
 */
package me.ralrerix.advancedkits.proguard;

import java.io.IOException;

import me.ralrerix.advancedkits.AdvancedKits;
import me.ralrerix.advancedkits.api.configuration.ConfigFile;
import me.ralrerix.advancedkits.api.kit.Kit;
import me.ralrerix.advancedkits.libs.boostedyaml.YamlDocument;

import org.bukkit.command.CommandSender;
import org.jetbrains.annotations.NotNull;

public final class ModifyKitCommand extends SubCommand {
    public ModifyKitCommand(@NotNull AdvancedKits plugin) {
        super(plugin);
    }

    @Override
    public String getName() {
        // This word is held in args[0], so the kit name sits in args[1], the action in args[2] and
        // its value in args[3] onward.
        return "kit";
    }

    @Override
    public void execute(@NotNull CommandSender sender, @NotNull String label, String[] args) {
        // An empty args array matches none of the branches below and sends nothing. Kit lookups
        // start only at two arguments.
        if (args.length == 1) {
            sender.sendMessage(ExpCurrencyProvider.translateText("&aUsage: /" + label + " kit <kit>" +
                    "\n&c(Please note: This feature is currently in beta. Once stable, it will be made configurable to prevent unintended changes.)"));
        } else if (args.length == 2) {
            // With two arguments the code only confirms that the kit resolves, then prints the
            // action list.
            Kit kit = plugin.kitManager.getKitByName(args[1]);
            if (kit != null) {
                sender.sendMessage(ExpCurrencyProvider.translateText("&aUsage: /" + label + " kit <kit> <clone/rename/setpreviewmenu>" +
                        "\n&c(Please note: This feature is currently in beta. Once stable, it will be made configurable to prevent unintended changes.)"));
            } else {
                sender.sendMessage(ExpCurrencyProvider.translateText("&c" + args[1] + " does not exists!" +
                        "\n&c(Please note: This feature is currently in beta. Once stable, it will be made configurable to prevent unintended changes.)"));
            }
        } else if (args.length == 3) {
            // Action words are compared ignoring case, so CLONE and Clone both match. Each branch
            // looks the kit up again, and its usage line shows the kit's identifier rather than
            // the typed name.
            if (args[2].equalsIgnoreCase("clone")) {
                Kit kit = plugin.kitManager.getKitByName(args[1]);
                if (kit != null) {
                    sender.sendMessage(ExpCurrencyProvider.translateText("&aUsage: /" + label + " kit " + kit.getIdentifier() + " clone <name of clone>" +
                            "\n&c(Please note: This feature is currently in beta. Once stable, it will be made configurable to prevent unintended changes.)"));
                } else {
                    sender.sendMessage(ExpCurrencyProvider.translateText("&c" + args[1] + " does not exists!" +
                            "\n&c(Please note: This feature is currently in beta. Once stable, it will be made configurable to prevent unintended changes.)"));
                }
            } else if (args[2].equalsIgnoreCase("rename")) {
                Kit kit = plugin.kitManager.getKitByName(args[1]);
                if (kit != null) {
                    sender.sendMessage(ExpCurrencyProvider.translateText("&aUsage: /" + label + " kit " + kit.getIdentifier() + " rename <new name>" +
                            "\n&c(Please note: This feature is currently in beta. Once stable, it will be made configurable to prevent unintended changes.)"));
                } else {
                    sender.sendMessage(ExpCurrencyProvider.translateText("&c" + args[1] + " does not exists!" +
                            "\n&c(Please note: This feature is currently in beta. Once stable, it will be made configurable to prevent unintended changes.)"));
                }
            } else if (args[2].equalsIgnoreCase("setpreviewmenu")) {
                Kit kit = plugin.kitManager.getKitByName(args[1]);
                if (kit != null) {
                    sender.sendMessage(ExpCurrencyProvider.translateText("&aUsage: /" + label + " kit " + kit.getIdentifier() + " setpreviewmenu <previewmenu>" +
                            "\n&c(Please note: This feature is currently in beta. Once stable, it will be made configurable to prevent unintended changes.)"));
                } else {
                    sender.sendMessage(ExpCurrencyProvider.translateText("&c" + args[1] + " does not exists!" +
                            "\n&c(Please note: This feature is currently in beta. Once stable, it will be made configurable to prevent unintended changes.)"));
                }
            } else if (args[2].equalsIgnoreCase("setdisplayname")) {
                Kit kit = plugin.kitManager.getKitByName(args[1]);
                if (kit != null) {
                    sender.sendMessage(ExpCurrencyProvider.translateText("&aUsage: /" + label + " kit " + kit.getIdentifier() + " setdisplayname <displayname>" +
                            "\n&c(Please note: This feature is currently in beta. Once stable, it will be made configurable to prevent unintended changes.)"));
                } else {
                    sender.sendMessage(ExpCurrencyProvider.translateText("&c" + args[1] + " does not exists!" +
                            "\n&c(Please note: This feature is currently in beta. Once stable, it will be made configurable to prevent unintended changes.)"));
                }
            } else {
                // Reached for any third word outside the four known actions, before any kit
                // lookup, so an unknown kit with a bad action still gets only this message.
                sender.sendMessage(ExpCurrencyProvider.translateText("Invalid cmd." +
                        "\n&c(Please note: This feature is currently in beta. Once stable, it will be made configurable to prevent unintended changes.)"));
            }
        } else if (args.length == 4) {
            // With exactly four arguments, args[3] is the single value for the chosen action.
            if (args[2].equalsIgnoreCase("clone")) {
                Kit kit = plugin.kitManager.getKitByName(args[1]);
                if (kit != null) {
                    sender.sendMessage(ExpCurrencyProvider.translateText("This feature (clone) is not implemented yet." +
                            "\n&c(Please note: This feature is currently in beta. Once stable, it will be made configurable to prevent unintended changes.)"));
                } else {
                    sender.sendMessage(ExpCurrencyProvider.translateText("&c" + args[1] + " does not exists!" +
                            "\n&c(Please note: This feature is currently in beta. Once stable, it will be made configurable to prevent unintended changes.)"));
                }
            } else if (args[2].equalsIgnoreCase("rename")) {
                Kit kit = plugin.kitManager.getKitByName(args[1]);
                if (kit != null) {
                    sender.sendMessage(ExpCurrencyProvider.translateText("This feature (rename) is not implemented yet." +
                            "\n&c(Please note: This feature is currently in beta. Once stable, it will be made configurable to prevent unintended changes.)"));
                } else {
                    sender.sendMessage(ExpCurrencyProvider.translateText("&c" + args[1] + " does not exists!" +
                            "\n&c(Please note: This feature is currently in beta. Once stable, it will be made configurable to prevent unintended changes.)"));
                }
            } else if (args[2].equalsIgnoreCase("setpreviewmenu")) {
                Kit kit = plugin.kitManager.getKitByName(args[1]);
                if (kit != null) {
                    // findMenu returns null when args[3] names no preview menu. The stored value
                    // is the found menu's own name, not the typed text.
                    MenuItemSettings menuItemSettings = plugin.previewMenuManager.findMenu(args[3]);
                    if (menuItemSettings != null) {
                        YamlDocument kitsDoc = plugin.configFileStore.getFile(ConfigFile.KITS);
                        kitsDoc.set(kit.getIdentifier() + ".preview-menu", menuItemSettings.name);

                        try {
                            // A failed save is rethrown unchecked, which skips the reload and the
                            // reply while the document object keeps the new value.
                            kitsDoc.save();
                        } catch (IOException exception) {
                            throw new RuntimeException(exception);
                        }

                        // The reload runs only after the save succeeds, so it follows the file as
                        // just written.
                        plugin.reload();

                        sender.sendMessage(ExpCurrencyProvider.translateText("You have changed the preview menu to " + menuItemSettings.name + "!" +
                                "\n&c(Please note: This feature is currently in beta. Once stable, it will be made configurable to prevent unintended changes.)"));
                    } else {
                        sender.sendMessage(ExpCurrencyProvider.translateText("&c" + args[3] + " does not exists!" +
                                "\n&c(Please note: This feature is currently in beta. Once stable, it will be made configurable to prevent unintended changes.)"));
                    }
                } else {
                    sender.sendMessage(ExpCurrencyProvider.translateText("&c" + args[1] + " does not exists!" +
                            "\n&c(Please note: This feature is currently in beta. Once stable, it will be made configurable to prevent unintended changes.)"));
                }
            } else if (!args[2].equalsIgnoreCase("setdisplayname")) {
                sender.sendMessage(ExpCurrencyProvider.translateText("Invalid cmd." +
                        "\n&c(Please note: This feature is currently in beta. Once stable, it will be made configurable to prevent unintended changes.)"));
            }

            // setdisplayname falls through to the handler below, which accepts a multi-word name
            if (!args[2].equalsIgnoreCase("setdisplayname")) {
                // Returning here stops a four-argument clone, rename, setpreviewmenu or unknown
                // action from also reaching the block below. That block would otherwise send a
                // second Invalid cmd. message.
                return;
            }
        }

        // Reached by four arguments with setdisplayname, and by every call with five or more
        // arguments, because the exact-length branches above cover only up to four.
        if (args.length >= 4) {
            if (args[2].equalsIgnoreCase("setdisplayname")) {
                Kit kit = plugin.kitManager.getKitByName(args[1]);
                if (kit != null) {
                    YamlDocument kitsDoc = plugin.configFileStore.getFile(ConfigFile.KITS);

                    // everything after the first three arguments becomes the display name
                    String displayName = String.join(" ", args).replace(args[0] + " " + args[1] + " " + args[2] + " ", "");
                    // For the arguments kit vip setdisplayname Gold Kit, joining gives kit vip
                    // setdisplayname Gold Kit. Removing the text kit vip setdisplayname followed
                    // by a space leaves Gold Kit, which is stored under the kit identifier's
                    // display-name key.
                    kitsDoc.set(kit.getIdentifier() + ".display-name", displayName);

                    try {
                        kitsDoc.save();
                    } catch (IOException exception) {
                        throw new RuntimeException(exception);
                    }

                    // As in setpreviewmenu, save comes before reload, and a failed save ends the
                    // call with an unchecked exception.
                    plugin.reload();

                    sender.sendMessage(ExpCurrencyProvider.translateText("You have changed the display name to " + displayName + "!" +
                            "\n&c(Please note: This feature is currently in beta. Once stable, it will be made configurable to prevent unintended changes.)"));
                } else {
                    sender.sendMessage(ExpCurrencyProvider.translateText("&c" + args[1] + " does not exists!" +
                            "\n&c(Please note: This feature is currently in beta. Once stable, it will be made configurable to prevent unintended changes.)"));
                }
            } else {
                // Only five or more arguments with an action other than setdisplayname arrive
                // here, because the four-argument cases returned earlier.
                sender.sendMessage(ExpCurrencyProvider.translateText("Invalid cmd." +
                        "\n&c(Please note: This feature is currently in beta. Once stable, it will be made configurable to prevent unintended changes.)"));
            }
        }
    }
}
