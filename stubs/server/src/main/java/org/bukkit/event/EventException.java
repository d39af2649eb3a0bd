// Stand-in of the Bukkit API for tests and the host example; not the real server.
package org.bukkit.event;

public class EventException extends Exception {
    public EventException(Throwable cause) {
        super(cause);
    }
}
