/*
 * Runs the convert subcommand, which hands a plugin name to a ConverterDispatcher and tells the
 * sender the outcome. The dispatcher is built once, when the command is constructed, and reused
 * for every call. Each reply, including the usage text, passes through
 * ExpCurrencyProvider.translateText.
 */
package me.ralrerix.advancedkits.proguard;

import me.ralrerix.advancedkits.AdvancedKits;

import org.bukkit.command.CommandSender;
import org.jetbrains.annotations.NotNull;

public final class ConvertCommand extends SubCommand {
    private ConverterDispatcher converter;

    public ConvertCommand(@NotNull AdvancedKits plugin) {
        super(plugin);
        converter = new ConverterDispatcher(plugin);
    }

    @Override
    public String getName() {
        return "convert";
    }

    @Override
    public void execute(@NotNull CommandSender sender, @NotNull String label, String[] args) {
        // args[0] is the subcommand word itself, so exactly two entries means one plugin name, in
        // args[1].
        if (args.length != 2) {
            sender.sendMessage(ExpCurrencyProvider.translateText("&aUsage: /" + label + " convert <plugin>" +
                    "\n&c(Please note: This feature is currently in beta. Once stable, it will be made configurable to prevent unintended changes.)"));
            return;
        }

        // Only the four listed results send a reply; any other value falls out of the switch and
        // the sender sees nothing.
        switch (converter.convert(args[1])) {
            case KITS_NOT_FOUND:
                sender.sendMessage(ExpCurrencyProvider.translateText("&aNot found kits for convert.\n&c(Please note: This feature is currently in beta. Once stable, it will be made configurable to prevent unintended changes.)"));
                return;
            case PLUGIN_NOT_INSTALLED:
                sender.sendMessage(ExpCurrencyProvider.translateText("&aPlease install the plugin first.\n&c(Please note: This feature is currently in beta. Once stable, it will be made configurable to prevent unintended changes.)"));
                return;
            case CONVERTER_NOT_FOUND:
                sender.sendMessage(ExpCurrencyProvider.translateText("&aThis converter is not supported.\n&c(Please note: This feature is currently in beta. Once stable, it will be made configurable to prevent unintended changes.)"));
                return;
            case SUCCESS:
                sender.sendMessage(ExpCurrencyProvider.translateText("&aSuccessfully converted the kits.\n&c(Please note: This feature is currently in beta. Once stable, it will be made configurable to prevent unintended changes.)"));
        }
    }
}
