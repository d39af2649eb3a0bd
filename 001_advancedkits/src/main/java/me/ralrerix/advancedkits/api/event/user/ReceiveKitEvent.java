/*
 * Bukkit event carrying the user, the kit level and the KitStatus the level is received under;
 * listeners read the status and can cancel the event through the Cancellable flag.
 */
package me.ralrerix.advancedkits.api.event.user;

import me.ralrerix.advancedkits.api.kit.KitLevel;
import me.ralrerix.advancedkits.api.kit.status.KitStatus;
import me.ralrerix.advancedkits.api.user.User;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.NotNull;

/**
 * Called before a kit level is given to a user; cancelling it gives nothing.
 */
public class ReceiveKitEvent extends Event implements Cancellable {

    /**
     * Bukkit looks up an event's listeners through the static getHandlerList, so this one list is
     * shared by every instance of the class.
     */
    private static final HandlerList HANDLERS = new HandlerList();

    private final User user;
    private final KitLevel kitLevel;
    private final KitStatus kitStatus;
    /**
     * Starts false; only setCancelled changes it.
     */
    private boolean cancelled;

    public ReceiveKitEvent(@NotNull User user, @NotNull KitLevel kitLevel, @NotNull KitStatus kitStatus) {
        this.user = user;
        this.kitLevel = kitLevel;
        this.kitStatus = kitStatus;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public KitStatus getKitStatus() {
        return kitStatus;
    }

    @NotNull
    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    /**
     * Bukkit requires this static method on every event class it registers listeners for; it
     * returns the same list as getHandlers.
     */
    @NotNull
    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
