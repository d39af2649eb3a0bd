/*
 * Bukkit event carrying the user, the current kit level and the level it would become; listeners
 * read the target level and can veto the upgrade through the Cancellable flag.
 */
package me.ralrerix.advancedkits.api.event.user;

import me.ralrerix.advancedkits.api.kit.KitLevel;
import me.ralrerix.advancedkits.api.user.User;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.NotNull;

/**
 * Called before a user's kit is raised to the next level; cancelling it charges and saves nothing.
 */
public class UpgradeKitEvent extends Event implements Cancellable {

    /**
     * Shared by all instances, because Bukkit resolves listeners per event class through
     * getHandlerList, not per event object.
     */
    private static final HandlerList HANDLERS = new HandlerList();

    private final User user;
    private final KitLevel currentLevel;
    private final KitLevel upgradeLevel;
    /**
     * False until a listener calls setCancelled(true).
     */
    private boolean cancelled;

    public UpgradeKitEvent(@NotNull User user, @NotNull KitLevel currentLevel, @NotNull KitLevel upgradeLevel) {
        this.user = user;
        this.currentLevel = currentLevel;
        this.upgradeLevel = upgradeLevel;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public KitLevel getUpgradeLevel() {
        return upgradeLevel;
    }

    @NotNull
    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    /**
     * Static counterpart of getHandlers that Bukkit needs to register listeners; both hand out the
     * one shared list.
     */
    @NotNull
    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
