/*
 * Implements createkit, which writes a new kit section with default values into the kits config,
 * saves it and reloads the plugin. It refuses a name the kit manager already resolves. Otherwise
 * it builds every key under the typed name: requirements, preview menu, level 1 settings, and one
 * redeem block per KitStatus constant.
 */
package me.ralrerix.advancedkits.proguard;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import me.ralrerix.advancedkits.AdvancedKits;
import me.ralrerix.advancedkits.api.configuration.ConfigFile;
import me.ralrerix.advancedkits.api.kit.Kit;
import me.ralrerix.advancedkits.api.kit.KitStatus;
import me.ralrerix.advancedkits.libs.boostedyaml.YamlDocument;

import org.bukkit.command.CommandSender;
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
    public void execute(@NotNull CommandSender sender, @NotNull String label, String[] args) {
        if (args.length != 2) {
            sender.sendMessage(ExpCurrencyProvider.translateText("&aUsage: /" + label + " createkit <kit>" +
                    "\n&c(Please note: This feature is currently in beta. Once stable, it will be made configurable to prevent unintended changes.)"));
            return;
        }

        // Existence is checked through the kit manager, so the refusal shows the existing kit's
        // identifier rather than the typed text.
        Kit kit = plugin.kitManager.getKitByName(args[1]);
        if (kit != null) {
            sender.sendMessage(ExpCurrencyProvider.translateText("&c" + kit.getIdentifier() + " already exists!" +
                    "\n&c(Please note: This feature is currently in beta. Once stable, it will be made configurable to prevent unintended changes.)"));
            return;
        }

        String kitName = args[1];

        YamlDocument kitsDocument = plugin.configFileStore.getFile(ConfigFile.KITS);
        kitsDocument.set(kitName + ".display-name", kitName);
        // The permission node uses the lowercased name, while the section key keeps the typed
        // case. For example, a kit typed as VIP gets the node advancedkits.kit.vip under the key
        // VIP.
        kitsDocument.set(kitName + ".requirements.permissions", Arrays.asList("advancedkits.kit." + kitName.toLowerCase()));
        kitsDocument.set(kitName + ".requirements.placeholders", new ArrayList<>());
        kitsDocument.set(kitName + ".requirements.worlds", new ArrayList<>());
        kitsDocument.set(kitName + ".preview-menu", "default");
        kitsDocument.set(kitName + ".levels.1.cooldown",  10);
        kitsDocument.set(kitName + ".levels.1.buy-delay",  -1);
        kitsDocument.set(kitName + ".levels.1.cost",  "VAULT;0");
        kitsDocument.set(kitName + ".levels.1.maximum-usages",  -1);
        kitsDocument.set(kitName + ".levels.1.give-items",  true);

        // Each status constant's name is lowercased and its underscores become hyphens to form the
        // key, so a constant A_B becomes redeem.a-b. Adding a constant adds a block here with no
        // other change.
        for (KitStatus status : KitStatus.values()) {
            String redeem = kitName + ".levels.1.redeem." + status.toString().toLowerCase().replace("_", "-");

            kitsDocument.set(redeem + ".titles", new ArrayList<>());
            kitsDocument.set(redeem + ".fireworks", new ArrayList<>());
            kitsDocument.set(redeem + ".sounds", new ArrayList<>());
            kitsDocument.set(redeem + ".particles", new ArrayList<>());
            kitsDocument.set(redeem + ".console-commands", new ArrayList<>());
            kitsDocument.set(redeem + ".player-commands", new ArrayList<>());
            // The message embeds the constant's unconverted toString, not the hyphenated key.
            kitsDocument.set(redeem + ".messages", Arrays.asList("&aI am a message for " + status + " kit status!"));
        }

        try {
            // A failed save is rethrown unchecked, so the reload and the success message are
            // skipped, while the document object keeps the keys just set.
            kitsDocument.save();
        } catch (IOException exception) {
            throw new RuntimeException(exception);
        }

        // Runs only after a successful save, so the reload follows the written file.
        plugin.reload();

        sender.sendMessage(ExpCurrencyProvider.translateText("&a" + args[1] + " was successfully created!" +
                "\n&c(Please note: This feature is currently in beta. Once stable, it will be made configurable to prevent unintended changes.)"));
    }
}
