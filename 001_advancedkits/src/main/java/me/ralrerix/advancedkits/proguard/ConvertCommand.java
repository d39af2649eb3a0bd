/*
 * Admin subcommand that imports kits from another plugin. The argument list begins with the
 * subcommand word, and the second argument is passed to a ConverterLookup built once per command
 * instance. The returned status becomes a chat message, followed by the shared beta notice. Only
 * the message depends on the status; the conversion work itself happens inside convert before any
 * reply is chosen.
 */
package me.ralrerix.advancedkits.proguard;

import me.ralrerix.advancedkits.AdvancedKits;

import org.bukkit.command.CommandSender;
import org.jetbrains.annotations.NotNull;

public final class ConvertCommand extends SubCommand {

    /**
     * Created in the constructor from the plugin, so every conversion run by this command goes
     * through the same lookup object.
     */
    private ConverterLookup converter;

    public ConvertCommand(@NotNull AdvancedKits plugin) {
        super(plugin);
        converter = new ConverterLookup(plugin);
    }

    @Override
    public String getName() {
        return "convert";
    }

    @Override
    public void execute(@NotNull CommandSender sender, @NotNull String cmd, String[] args) {
        // args[0] is "convert", so "/cmd convert <name>" gives length 2. Any other length prints
        // the usage line and stops.
        if (args.length != 2) {
            sender.sendMessage(ColorUtils.colorize("&aUsage: /" + cmd + " convert <plugin>\n&c(Please note: This feature is currently in beta. Once stable, it will be made configurable to prevent unintended changes.)"));
            return;
        }
        switch (converter.convert(args[1])) {
            case ConversionStatus.SUCCESS:
                sender.sendMessage(ColorUtils.colorize("&aSuccessfully converted the kits.\n&c(Please note: This feature is currently in beta. Once stable, it will be made configurable to prevent unintended changes.)"));
                return;
            case ConversionStatus.CONVERTER_NOT_FOUND:
                sender.sendMessage(ColorUtils.colorize("&aThis converter is not supported.\n&c(Please note: This feature is currently in beta. Once stable, it will be made configurable to prevent unintended changes.)"));
                return;
            case ConversionStatus.PLUGIN_NOT_INSTALLED:
                sender.sendMessage(ColorUtils.colorize("&aPlease install the plugin first.\n&c(Please note: This feature is currently in beta. Once stable, it will be made configurable to prevent unintended changes.)"));
                return;
            case ConversionStatus.KITS_NOT_FOUND:
                sender.sendMessage(ColorUtils.colorize("&aNot found kits for convert.\n&c(Please note: This feature is currently in beta. Once stable, it will be made configurable to prevent unintended changes.)"));
                return;
            case ConversionStatus.UNSUPPORTED_VERSION:
                sender.sendMessage(ColorUtils.colorize("&cThis version is not supported yet, please use the latest stable version.\n&c(Please note: This feature is currently in beta. Once stable, it will be made configurable to prevent unintended changes.)"));
                return;
            // Any status not listed above ends the command without sending a message.
            default:
                return;
        }
    }
}
