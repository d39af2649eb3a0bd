/*
 * Admin "kit" subcommand that inspects or edits one existing kit. Arguments are read by position:
 * args[0] is "kit", args[1] the kit name, args[2] the action (clone, rename, setpreviewmenu or
 * setdisplayname, matched ignoring case) and args[3] onward the new value. The argument count
 * picks a stage. With one or two words it prints usage or checks that the kit exists, with three
 * it prints usage for the chosen action, and with four or more it applies the change. Preview menu
 * and display name edits are written to the kits file and saved, then the whole plugin is reloaded
 * so the loaded kits match the file.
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
        return "kit";
    }

    @Override
    public void execute(@NotNull CommandSender sender, @NotNull String cmd, String[] args) {
        // "/cmd kit" on its own prints the top-level usage.
        if (args.length == 1) {
            sender.sendMessage(ColorUtils.colorize("&aUsage: /" + cmd + " kit <kit>\n&c(Please note: This feature is currently in beta. Once stable, it will be made configurable to prevent unintended changes.)"));
            return;
        }
        // With only a kit name, the kit is looked up just to decide whether to list the actions or
        // report that it is missing.
        if (args.length == 2) {
            Kit kit = plugin.kitManager.getKitByName(args[1]);
            if (kit != null) {
                sender.sendMessage(ColorUtils.colorize("&aUsage: /" + cmd + " kit <kit> <clone/rename/setpreviewmenu>\n&c(Please note: This feature is currently in beta. Once stable, it will be made configurable to prevent unintended changes.)"));
            } else {
                sender.sendMessage(ColorUtils.colorize("&c" + args[1] + " does not exists!\n&c(Please note: This feature is currently in beta. Once stable, it will be made configurable to prevent unintended changes.)"));
            }
            return;
        }

        // Three words means an action was named but no value was given, so each branch echoes that
        // action's usage with the kit's identifier filled in.
        if (args.length == 3) {
            if (args[2].equalsIgnoreCase("clone")) {
                Kit kit = plugin.kitManager.getKitByName(args[1]);
                if (kit != null) {
                    sender.sendMessage(ColorUtils.colorize("&aUsage: /" + cmd + " kit " + kit.getIdentifier() + " clone <name of clone>\n&c(Please note: This feature is currently in beta. Once stable, it will be made configurable to prevent unintended changes.)"));
                } else {
                    sender.sendMessage(ColorUtils.colorize("&c" + args[1] + " does not exists!\n&c(Please note: This feature is currently in beta. Once stable, it will be made configurable to prevent unintended changes.)"));
                }
                return;
            }
            if (args[2].equalsIgnoreCase("rename")) {
                Kit kit = plugin.kitManager.getKitByName(args[1]);
                if (kit != null) {
                    sender.sendMessage(ColorUtils.colorize("&aUsage: /" + cmd + " kit " + kit.getIdentifier() + " rename <new name>\n&c(Please note: This feature is currently in beta. Once stable, it will be made configurable to prevent unintended changes.)"));
                } else {
                    sender.sendMessage(ColorUtils.colorize("&c" + args[1] + " does not exists!\n&c(Please note: This feature is currently in beta. Once stable, it will be made configurable to prevent unintended changes.)"));
                }
                return;
            }
            if (args[2].equalsIgnoreCase("setpreviewmenu")) {
                Kit kit = plugin.kitManager.getKitByName(args[1]);
                if (kit != null) {
                    sender.sendMessage(ColorUtils.colorize("&aUsage: /" + cmd + " kit " + kit.getIdentifier() + " setpreviewmenu <preview menu>\n&c(Please note: This feature is currently in beta. Once stable, it will be made configurable to prevent unintended changes.)"));
                } else {
                    sender.sendMessage(ColorUtils.colorize("&c" + args[1] + " does not exists!\n&c(Please note: This feature is currently in beta. Once stable, it will be made configurable to prevent unintended changes.)"));
                }
                return;
            }
            if (args[2].equalsIgnoreCase("setdisplayname")) {
                Kit kit = plugin.kitManager.getKitByName(args[1]);
                if (kit != null) {
                    sender.sendMessage(ColorUtils.colorize("&aUsage: /" + cmd + " kit " + kit.getIdentifier() + " setdisplayname <display name>\n&c(Please note: This feature is currently in beta. Once stable, it will be made configurable to prevent unintended changes.)"));
                } else {
                    sender.sendMessage(ColorUtils.colorize("&c" + args[1] + " does not exists!\n&c(Please note: This feature is currently in beta. Once stable, it will be made configurable to prevent unintended changes.)"));
                }
                return;
            }

            // Reached by an unknown action with three words.
            sender.sendMessage(ColorUtils.colorize("Invalid cmd.\n&c(Please note: This feature is currently in beta. Once stable, it will be made configurable to prevent unintended changes.)"));
            return;
        }

        // Four words: clone, rename and setpreviewmenu take exactly one value and are handled
        // here, while setdisplayname is passed on to the block below.
        if (args.length == 4) {
            if (args[2].equalsIgnoreCase("clone")) {
                Kit kit = plugin.kitManager.getKitByName(args[1]);
                if (kit != null) {
                    // The clone's target name must not already belong to a kit.
                    if (plugin.kitManager.getKitByName(args[3]) != null) {
                        sender.sendMessage(ColorUtils.colorize("Already exists a kit with name " + args[3] + "\n&c(Please note: This feature is currently in beta. Once stable, it will be made configurable to prevent unintended changes.)"));
                        return;
                    }
                    //TODO clone is not implemented yet
                    sender.sendMessage(ColorUtils.colorize("This feature (clone) is not implemented yet.\n&c(Please note: This feature is currently in beta. Once stable, it will be made configurable to prevent unintended changes.)"));
                } else {
                    sender.sendMessage(ColorUtils.colorize("&c" + args[1] + " does not exists!\n&c(Please note: This feature is currently in beta. Once stable, it will be made configurable to prevent unintended changes.)"));
                }
                return;
            }
            if (args[2].equalsIgnoreCase("rename")) {
                Kit kit = plugin.kitManager.getKitByName(args[1]);
                if (kit != null) {
                    // renameKit returns false when the new name is already taken. The rename
                    // itself is done by the kit manager.
                    if (!plugin.kitManager.renameKit(kit, args[3])) {
                        sender.sendMessage(ColorUtils.colorize("Already exists a kit with name " + args[3] + "\n&c(Please note: This feature is currently in beta. Once stable, it will be made configurable to prevent unintended changes.)"));
                    } else {
                        sender.sendMessage(ColorUtils.colorize("You have renamed kit " + kit.getIdentifier() + " to kit " + args[3] + ".\n&c(Please note: This feature is currently in beta. Once stable, it will be made configurable to prevent unintended changes.)"));
                    }
                } else {
                    sender.sendMessage(ColorUtils.colorize("&c" + args[1] + " does not exists!\n&c(Please note: This feature is currently in beta. Once stable, it will be made configurable to prevent unintended changes.)"));
                }
                return;
            }
            if (args[2].equalsIgnoreCase("setpreviewmenu")) {
                Kit kit = plugin.kitManager.getKitByName(args[1]);
                if (kit != null) {
                    // The preview menu is looked up by name. Null means no such menu. The value
                    // stored afterwards is previewMenu.name, not the raw argument.
                    PreviewMenuSettings previewMenu = plugin.previewMenuRegistry.findMenu(args[3]);

                    if (previewMenu != null) {
                        // The key layout in the kits file is "<identifier>.preview-menu", so a kit
                        // with identifier vip stores it under vip.preview-menu.
                        YamlDocument doc = plugin.configManager.getFile(ConfigFile.KITS);
                        doc.set(kit.getIdentifier() + ".preview-menu", previewMenu.name);
                        try {
                            // Saving happens before the reload, which rebuilds the plugin's state.
                            // If save throws, the IOException is rethrown unchecked, and the
                            // reload and the reply are skipped.
                            doc.save();
                        } catch (IOException e) {
                            throw new RuntimeException(e);
                        }
                        // Reloads the whole plugin, not just this kit.
                        plugin.reload();
                        sender.sendMessage(ColorUtils.colorize("You have changed the preview menu to " + previewMenu.name + "!\n&c(Please note: This feature is currently in beta. Once stable, it will be made configurable to prevent unintended changes.)"));
                    } else {
                        sender.sendMessage(ColorUtils.colorize("&c" + args[3] + " does not exists!\n&c(Please note: This feature is currently in beta. Once stable, it will be made configurable to prevent unintended changes.)"));
                    }
                } else {
                    sender.sendMessage(ColorUtils.colorize("&c" + args[1] + " does not exists!\n&c(Please note: This feature is currently in beta. Once stable, it will be made configurable to prevent unintended changes.)"));
                }
                return;
            }
            // At four words only setdisplayname may continue; every other action stops here.
            if (!args[2].equalsIgnoreCase("setdisplayname")) {
                sender.sendMessage(ColorUtils.colorize("Invalid cmd.\n&c(Please note: This feature is currently in beta. Once stable, it will be made configurable to prevent unintended changes.)"));
                return;
            }
        }

        // Reached by setdisplayname with any number of value words, and by any action with five or
        // more words.
        if (args.length >= 4) {
            if (args[2].equalsIgnoreCase("setdisplayname")) {
                Kit kit = plugin.kitManager.getKitByName(args[1]);
                if (kit != null) {
                    YamlDocument doc = plugin.configManager.getFile(ConfigFile.KITS);
                    // Joins all arguments and strips the leading three words plus a space. For
                    // example, "kit vip setdisplayname &6Gold Kit" becomes "&6Gold Kit", so spaces
                    // inside the display name are kept.
                    String displayName = String.join(" ", args).replace(args[0] + " " + args[1] + " " + args[2] + " ", "");
                    // Stored raw under "<identifier>.display-name", color codes included. Only the
                    // reply below runs it through colorize.
                    doc.set(kit.getIdentifier() + ".display-name", displayName);
                    try {
                        doc.save();
                    } catch (IOException e) {
                        throw new RuntimeException(e);
                    }
                    // Same save-then-reload order as the preview menu branch; a failed save skips
                    // the reload here too.
                    plugin.reload();
                    sender.sendMessage(ColorUtils.colorize("You have changed the display name to " + displayName + "!\n&c(Please note: This feature is currently in beta. Once stable, it will be made configurable to prevent unintended changes.)"));
                } else {
                    sender.sendMessage(ColorUtils.colorize("&c" + args[1] + " does not exists!\n&c(Please note: This feature is currently in beta. Once stable, it will be made configurable to prevent unintended changes.)"));
                }
                return;
            }

            // Reached by five or more words with an action other than setdisplayname.
            sender.sendMessage(ColorUtils.colorize("Invalid cmd.\n&c(Please note: This feature is currently in beta. Once stable, it will be made configurable to prevent unintended changes.)"));
        }
    }
}
