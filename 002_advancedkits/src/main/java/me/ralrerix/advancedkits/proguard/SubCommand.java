/*
 * Abstract base for subcommands, built on PluginComponent with the plugin instance. Subclasses
 * supply a name and run against a sender, the outer command label and the arguments.
 */
package me.ralrerix.advancedkits.proguard;

import me.ralrerix.advancedkits.AdvancedKits;

import org.bukkit.command.CommandSender;
import org.jetbrains.annotations.NotNull;

public abstract class SubCommand extends PluginComponent {

    public SubCommand(@NotNull AdvancedKits advancedKits) {
        super(advancedKits);
    }

    public abstract String getName();

    public abstract void execute(@NotNull CommandSender sender, @NotNull String commandWrapperLabel, String[] args);
}
