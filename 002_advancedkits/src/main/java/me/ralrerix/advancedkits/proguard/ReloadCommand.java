/*
 * Implements reload, which reloads the whole plugin and reports the time it took through the
 * reload-all-files message.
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
    public void execute(@NotNull CommandSender sender, @NotNull String label, String[] args) {
        // Any argument beyond the subcommand word gets the invalid-command message, with {command}
        // set to the typed label.
        if (args.length != 1) {
            sender.sendMessage(FireworkTagger.replaceRegex(FireworkTagger.applyPlaceholders(sender, plugin.configFileStore.getFile(ConfigFile.MESSAGES).getString("invalid-command")), "{command}", label));
            return;
        }

        // Only the reload call is timed. The elapsed milliseconds fill {ms} with US digit
        // grouping, so 1234 becomes 1,234.
        long start = System.currentTimeMillis();
        plugin.reload();

        sender.sendMessage(FireworkTagger.replaceRegex(FireworkTagger.applyPlaceholders(sender, plugin.configFileStore.getFile(ConfigFile.MESSAGES).getString("reload-all-files")), "{ms}", NumberFormat.getInstance(Locale.US).format(System.currentTimeMillis() - start)));
    }
}
