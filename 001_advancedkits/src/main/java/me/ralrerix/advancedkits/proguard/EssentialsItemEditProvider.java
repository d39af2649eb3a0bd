/*
 * Looks up an item by name in the ItemEdit server storage and returns a clone, so changes to the
 * result do not reach the stack that storage returned. The player argument is ignored.
 */
package me.ralrerix.advancedkits.proguard;

import emanondev.itemedit.ItemEdit;

import java.util.UUID;

import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

public final class EssentialsItemEditProvider extends AbstractItemProvider {
    public EssentialsItemEditProvider(@NotNull String id) {
        super(id);
    }

    @NotNull
    @Override
    public final String getName() {
        return id;
    }

    @Override
    public final ItemStack getItem(String value, UUID uuid) {
        ItemStack item = ItemEdit.get().getServerStorage().getItem(value);
        // A null lookup passes through as null.
        return item != null ? item.clone() : null;
    }
}
