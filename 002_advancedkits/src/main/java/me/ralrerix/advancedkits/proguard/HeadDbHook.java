/*
 * Turns a numeric HeadDB id into a cloned head item built for the given player UUID. It returns
 * null when the id is not a number or when HeadDB has no head with that id.
 */
package me.ralrerix.advancedkits.proguard;

import java.util.Optional;
import java.util.UUID;

import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

import tsp.headdb.core.api.HeadAPI;
import tsp.headdb.implementation.head.Head;

/**
 * Represents a hook into HeadDB.
 */
public final class HeadDbHook extends ItemSource implements Listener {

    public HeadDbHook(@NotNull String name) {
        super(name);
    }

    @Override
    public @NotNull String getName() {
        return this.name;
    }

    @Override
    public ItemStack getItemStack(String identifier, UUID uuid) {
        // A non-numeric identifier such as "abc" returns null instead of throwing, while "1234"
        // becomes head id 1234.
        int headID;
        try {
            headID = Integer.parseInt(identifier);
        } catch (NumberFormatException ignored) {
            return null;
        }

        Optional<Head> headDatabaseItem = HeadAPI.getHeadById(headID);

        if (headDatabaseItem.isPresent()) {
            return headDatabaseItem.get().getItem(uuid).clone();
        } else {
            return null;
        }
    }
}
