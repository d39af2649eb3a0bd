// Stand-in of the Bukkit API for tests and the host example; not the real server.
package org.bukkit.command;

import java.util.List;
import java.util.Map;

public interface CommandMap {
    /** Registers the command under its name and aliases, and under "prefix:" each of them. */
    boolean register(String fallbackPrefix, Command command);

    boolean register(String label, String fallbackPrefix, Command command);

    /** Runs the command line (without "/"); false when no command has its label. */
    boolean dispatch(CommandSender sender, String commandLine) throws CommandException;

    Command getCommand(String name);

    List<String> tabComplete(CommandSender sender, String commandLine);

    Map<String, Command> getKnownCommands();
}
