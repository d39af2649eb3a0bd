/*
 * Builds an Oraxen item from its id by looking up the builder, building a fresh stack and cloning
 * it. A missing id yields null, and the player is ignored.
 */
package me.ralrerix.advancedkits.proguard;

import io.th0rgal.oraxen.api.OraxenItems;
import io.th0rgal.oraxen.items.ItemBuilder;

import java.util.UUID;

import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class OraxenItemProvider extends AbstractItemProvider {
    public OraxenItemProvider(@NotNull String id) {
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
        ItemBuilder builder = OraxenItems.getItemById(value);
        return builder == null ? null : builder.build().clone();
    }
}
