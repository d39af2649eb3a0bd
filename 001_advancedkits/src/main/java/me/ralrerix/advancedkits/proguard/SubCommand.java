/*
 * Base for subcommands, each giving a name through getName and handling a sender, alias and
 * argument array in execute.
 */
package me.ralrerix.advancedkits.proguard;

import me.ralrerix.advancedkits.AdvancedKits;

import org.bukkit.command.CommandSender;
import org.jetbrains.annotations.NotNull;

public abstract class SubCommand extends PluginComponent {
	public SubCommand(@NotNull AdvancedKits plugin) {
		super(plugin);
	}

	public abstract String getName();

	public abstract void execute(@NotNull CommandSender sender, @NotNull String alias, String[] args);
}
