/*
 * Supplies argument completions for the plugin's registered commands during Paper's asynchronous
 * tab completion. Each command's name, and each alias that differs from it, is tried against the
 * first word of the buffer. On a match, the command's tabComplete result replaces the event's
 * completions and the event is marked handled.
 */
package me.ralrerix.advancedkits.proguard;

import com.destroystokyo.paper.event.server.AsyncTabCompleteEvent;

import java.util.Arrays;
import java.util.regex.Pattern;

import me.ralrerix.advancedkits.AdvancedKits;

import org.bukkit.command.Command;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.jetbrains.annotations.NotNull;

/**
 * A listener for tab completion.
 * Should only be used if paper is available.
 */
public final class TabCompleteListener extends PluginComponent implements Listener {

	public TabCompleteListener(@NotNull AdvancedKits plugin) {
		super(plugin);
	}

	@SuppressWarnings("unused")
	@EventHandler(ignoreCancelled = true)
	public void onAsyncTabCompleteEvent(AsyncTabCompleteEvent event) {
		if (!event.isCommand() && !event.getBuffer().startsWith("/")) {
			return;
		}
		// Without a space the player is still typing the label, and that case is left to the
		// server.
		if (event.getBuffer().indexOf(' ') == -1) {
			return;
		}

		for (Command cmd : plugin.commandRegistry.registeredCommands.values()) {
			String label = cmd.getName();
			completeCommand(cmd, label, event);

			for (String alias : cmd.getAliases()) {
				if (!label.equalsIgnoreCase(alias)) {
					completeCommand(cmd, alias, event);
				}
			}
		}
	}

	private static void completeCommand(Command cmd, String alias, AsyncTabCompleteEvent event) {
		String buffer = event.getBuffer();
		// A limit of -1 keeps trailing empty strings: for "/kit give " the args are give and an
		// empty string, which is the word being typed.
		String[] parts = Pattern.compile(" ").split(buffer, -1);
		String label = parts[0].startsWith("/") ? parts[0].substring(1) : parts[0];

		if (!label.equalsIgnoreCase(alias)) {
			return;
		}

		String[] args;

		if (parts.length > 1) {
			args = Arrays.copyOfRange(parts, 1, parts.length);
		} else {
			args = new String[] {""};
		}

		// The label passed to tabComplete is a fixed dash, not the label the player typed.
		event.setCompletions(cmd.tabComplete(event.getSender(), "-", args));
		event.setHandled(true);
	}
}
