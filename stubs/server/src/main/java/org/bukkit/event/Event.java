// Stand-in of the Bukkit API for tests and the host example; not the real server.
package org.bukkit.event;

/** Something that happened, handed to the listeners registered in its handler list. */
public abstract class Event {
    public String getEventName() {
        return getClass().getSimpleName();
    }

    public abstract HandlerList getHandlers();
}
