/*
 * Resolves an ItemsAdder custom item by its id string and returns a clone of its stack. It returns
 * null when CustomStack finds no such id, and the player argument is not used.
 */
package me.ralrerix.advancedkits.proguard;

import dev.lone.itemsadder.api.CustomStack;

import java.util.UUID;

import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ItemsAdderItemProvider extends AbstractItemProvider {
    public ItemsAdderItemProvider(@NotNull String id) {
        super(id);
    }

    @NotNull
    @Override
    public final String getName() {
        return id;
    }

    @Nullable
    @Override
    public final ItemStack getItem(String value, UUID player) {
        CustomStack stack = CustomStack.getInstance(value);
        return stack == null ? null : stack.getItemStack().clone();
    }
}
