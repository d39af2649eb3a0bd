/*
 * Supplies Oraxen items by id. OraxenItems.getItemById returns a builder, or null for an unknown
 * id; the built stack is cloned before it is returned, and the player UUID is not used.
 */
package me.ralrerix.advancedkits.proguard;

import io.th0rgal.oraxen.api.OraxenItems;
import io.th0rgal.oraxen.items.ItemBuilder;

import java.util.UUID;

import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class OraxenItemSource extends ItemSource {
  public OraxenItemSource(@NotNull String name) {
    super(name);
  }


  @Override
  @NotNull
  public final String getName() {
    return this.name;
  }


  @Override
  @Nullable
  public final ItemStack getItemStack(String key, UUID playerId) {
    ItemBuilder itemBuilder;
    if ((itemBuilder = OraxenItems.getItemById(key)) == null)
      return null;
    return itemBuilder.build().clone();
  }
}
