/*
 * Bukkit event carrying the user whose claim reached a kit's usage maximum. The kit level is not a
 * constructor argument, so getKitLevel returns null until setKitLevel is called.
 */
package me.ralrerix.advancedkits.api.event.user;

import me.ralrerix.advancedkits.api.kit.KitLevel;
import me.ralrerix.advancedkits.api.user.User;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.NotNull;

/**
 * Called when a claim brings a user's usages of a kit to its maximum.
 */
public class KitUsageLimitEvent extends Event {

    /**
     * A single static list shared by every instance. Bukkit looks handlers up through both
     * getHandlers and the static getHandlerList, so the two must return the same list.
     */
    private static final HandlerList HANDLERS = new HandlerList();

    private final User user;
    private KitLevel kitLevel;

    public KitUsageLimitEvent(@NotNull User user) {
        this.user = user;
    }

    public void setKitLevel(KitLevel kitLevel) {
        this.kitLevel = kitLevel;
    }

    public KitLevel getKitLevel() {
        return kitLevel;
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
