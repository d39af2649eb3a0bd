/*
 * Supplies argument completions for the plugin's registered commands through Paper's asynchronous
 * tab-complete event. Each command is tried under its name and every alias; a matching label hands
 * the remaining arguments to the command's tabComplete and marks the event handled.
 */
package me.ralrerix.advancedkits.proguard;

import com.destroystokyo.paper.event.server.AsyncTabCompleteEvent;

import me.ralrerix.advancedkits.AdvancedKits;

import org.bukkit.command.Command;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.jetbrains.annotations.NotNull;

public final class TabCompleteListener extends PluginComponent implements Listener
{
    public TabCompleteListener(@NotNull AdvancedKits plugin)
    {
        super(plugin);
    }

    @EventHandler(ignoreCancelled = true)
    public final void onAsyncTabCompleteEvent(AsyncTabCompleteEvent event)
    {
        // Chat completions are ignored; only buffers that are commands are handled.
        if (!event.isCommand())
            return;
        for (Command command : this.plugin.commandRegistrar.registeredCommands.values())
        {
            String name = command.getName();
            completeAlias(command, name, event);
            // An alias equal to the name apart from case was already tried as the name.
            for (String alias : command.getAliases())
                if (!name.equalsIgnoreCase(alias))
                    completeAlias(command, alias, event);
        }
    }

    private static void completeAlias(Command command, String alias, AsyncTabCompleteEvent event)
    {
        String buffer = event.getBuffer();
        // The first word must match exactly, case included. Without a space the label is still
        // being typed, and that completion is left to the server.
        if (!buffer.split(" ")[0].equals("/" + alias) || buffer.indexOf(' ') == -1)
            return;
        // For alias "kit" and buffer "/kit give ", the text after "/kit " is "give ", and the
        // limit of -1 keeps the trailing empty string, giving ["give", ""] so completion targets
        // the new argument.
        String[] args = buffer.substring(("/" + alias + " ").length()).split(" ", -1);
        // The label passed to tabComplete is always "-", not the alias that was typed.
        event.setCompletions(command.tabComplete(event.getSender(), "-", args));
        event.setHandled(true);
    }
}
