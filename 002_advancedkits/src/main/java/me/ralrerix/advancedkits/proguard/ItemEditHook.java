package me.ralrerix.advancedkits.proguard;

import emanondev.itemedit.ItemEdit;

import java.util.UUID;

import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

/**
 * Represents an ItemEdit hook.
 */
public final class ItemEditHook extends ItemSource {

    /**
     * Creates a new ItemEditHook.
     */
    public ItemEditHook(@NotNull String name) {
        super(name);
    }

    @Override
    public @NotNull String getName() {
        return this.name;
    }

    @Override
    public ItemStack getItemStack(String identifier, UUID uuid) {
        // Looked up by identifier in ItemEdit's server storage and cloned, so edits do not reach
        // the stored item. An unknown identifier gives null.
        ItemStack item = ItemEdit.get().getServerStorage().getItem(identifier);
        return item != null ? item.clone() : null;
    }
}
