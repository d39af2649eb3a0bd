/*
 * Subcommand that reloads the plugin and reports how long the reload took, in milliseconds.
 */
package me.ralrerix.advancedkits.proguard;

import java.text.NumberFormat;
import java.util.Locale;

import me.ralrerix.advancedkits.AdvancedKits;
import me.ralrerix.advancedkits.api.configuration.ConfigFile;

import org.bukkit.command.CommandSender;
import org.jetbrains.annotations.NotNull;

public final class ReloadCommand extends SubCommand {

    public ReloadCommand(@NotNull AdvancedKits plugin) {
        super(plugin);
    }

    @Override
    public String getName() {
        return "reload";
    }

    @Override
    public void execute(@NotNull CommandSender sender, @NotNull String cmd, String[] args) {
        // Only "/cmd reload" with no extra words is accepted. Otherwise the invalid-command
        // message is sent with {command} set to the label used.
        if (args.length != 1) {
            sender.sendMessage(PlaceholderUtils.replaceRegex(PlaceholderUtils.applyPlaceholders(sender, plugin.configManager.getFile(ConfigFile.MESSAGES).getString("invalid-command")), "{command}", cmd));
        } else {
            // Wall-clock start time; its difference from the time after reload is the duration
            // reported.
            long time = System.currentTimeMillis();
            plugin.reload();
            // The message is read after the reload, so it comes from the freshly loaded messages
            // file. US number formatting groups thousands, so 1234 ms shows as "1,234".
            sender.sendMessage(PlaceholderUtils.replaceRegex(PlaceholderUtils.applyPlaceholders(sender, plugin.configManager.getFile(ConfigFile.MESSAGES).getString("reload-all-files")), "{ms}", NumberFormat.getInstance(Locale.US).format(System.currentTimeMillis() - time)));
        }
    }
}
