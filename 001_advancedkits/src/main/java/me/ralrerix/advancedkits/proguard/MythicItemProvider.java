/*
 * Fetches a Mythic item stack by name through the item manager and returns a clone, or null when
 * the lookup gives nothing. The player argument is not used.
 */
package me.ralrerix.advancedkits.proguard;

import io.lumine.mythic.bukkit.MythicBukkit;

import java.util.UUID;

import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MythicItemProvider extends AbstractItemProvider {
    public MythicItemProvider(@NotNull String id) {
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
        ItemStack stack = MythicBukkit.inst().getItemManager().getItemStack(value);
        // Cloning keeps callers from sharing the stack that the manager returned.
        return stack == null ? null : stack.clone();
    }
}
