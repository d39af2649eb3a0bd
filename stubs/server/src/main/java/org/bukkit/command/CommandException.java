// Stand-in of the Bukkit API for tests and the host example; not the real server.
package org.bukkit.command;

public class CommandException extends RuntimeException {
    public CommandException(String message, Throwable cause) {
        super(message, cause);
    }
}
