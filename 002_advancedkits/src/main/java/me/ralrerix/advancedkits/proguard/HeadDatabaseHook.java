package me.ralrerix.advancedkits.proguard;

import java.util.UUID;

import me.arcaniax.hdb.api.HeadDatabaseAPI;

import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

/**
 * Represents a HeadDatabase hook.
 */
public final class HeadDatabaseHook extends ItemSource implements Listener {

    private final HeadDatabaseAPI headDatabase;

    /**
     * Creates a new HeadDatabaseHook.
     */
    public HeadDatabaseHook(@NotNull String name) {
        super(name);

        this.headDatabase = new HeadDatabaseAPI();
    }

    @Override
    public @NotNull String getName() {
        return this.name;
    }

    @Override
    public ItemStack getItemStack(String identifier, UUID uuid) {
        // The identifier is passed to HeadDatabase unchanged. The clone keeps later edits off the
        // item it returned. An unknown identifier gives null.
        ItemStack head = this.headDatabase.getItemHead(identifier);
        return head != null ? head.clone() : null;
    }
}
