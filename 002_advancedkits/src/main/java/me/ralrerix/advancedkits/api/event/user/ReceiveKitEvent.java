/*
 * Cancellable Bukkit event whose level and status listeners can read and replace. Only the user is
 * fixed at construction. Level and status start as null and are filled through the setters, so the
 * code that fires the event must set them first.
 */
package me.ralrerix.advancedkits.api.event.user;

import me.ralrerix.advancedkits.api.kit.KitLevel;
import me.ralrerix.advancedkits.api.kit.KitStatus;
import me.ralrerix.advancedkits.api.user.User;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.NotNull;

/**
 * Called before a kit level is given to a user. Listeners may change the level and status, or
 * cancel it so that nothing is given.
 */
public class ReceiveKitEvent extends Event implements Cancellable {

    /**
     * Static so that getHandlers and getHandlerList hand Bukkit the same list.
     */
    private static final HandlerList HANDLERS = new HandlerList();

    private final User user;
    /**
     * Null until setKitLevel is called. A listener may overwrite it with a different level.
     */
    private KitLevel kitLevel;
    private KitStatus kitStatus;
    /**
     * Starts false. Any listener may set it, and a later listener may set it back.
     */
    private boolean cancelled;

    public ReceiveKitEvent(@NotNull User user) {
        this.user = user;
    }

    public KitLevel getKitLevel() {
        return kitLevel;
    }

    public void setKitLevel(KitLevel kitLevel) {
        this.kitLevel = kitLevel;
    }

    public KitStatus getKitStatus() {
        return kitStatus;
    }

    public void setKitStatus(KitStatus kitStatus) {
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

    @NotNull
    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    @NotNull
    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
