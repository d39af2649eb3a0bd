// Stand-in of the Paper API for tests and the host example; not the real server.
package com.destroystokyo.paper.event.server;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/** Asks for the completions of a typed buffer before the server completes it; handled = use these. */
public class AsyncTabCompleteEvent extends Event implements Cancellable {
    private static final HandlerList handlers = new HandlerList();
    private final CommandSender sender;
    private final String buffer;
    private final boolean isCommand;
    private final Location location;
    private List<String> completions = new ArrayList<>();
    private boolean handled;
    private boolean cancelled;

    /**
     * Unlike Paper, whose event passes true to its super constructor and so is asynchronous, this
     * stub uses Event's default constructor, which marks the event synchronous.
     */
    public AsyncTabCompleteEvent(CommandSender sender, String buffer, boolean isCommand, Location location) {
        this.sender = sender;
        this.buffer = buffer;
        this.isCommand = isCommand;
        this.location = location;
    }

    public CommandSender getSender() {
        return sender;
    }

    public String getBuffer() {
        return buffer;
    }

    public boolean isCommand() {
        return isCommand;
    }

    public Location getLocation() {
        return location;
    }

    public List<String> getCompletions() {
        return completions;
    }

    public void setCompletions(List<String> completions) {
        if (completions == null) throw new IllegalArgumentException("completions may not be null");
        this.completions = new ArrayList<>(completions);
    }

    public boolean isHandled() {
        return handled;
    }

    public void setHandled(boolean handled) {
        this.handled = handled;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
