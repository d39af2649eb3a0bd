// Stand-in of the Bukkit API for tests and the host example; not the real server.
package org.bukkit.command;

import org.bukkit.Bukkit;
import org.bukkit.Server;

public interface CommandSender {
    void sendMessage(String message);

    String getName();

    default Server getServer() {
        return Bukkit.getServer();
    }

    boolean hasPermission(String name);

    boolean isOp();

    void setOp(boolean op);
}
