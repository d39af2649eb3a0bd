/*
 * Supplies ItemsAdder custom items by key. An unknown key gives null; otherwise a clone of the
 * stack is returned, and the player UUID is not used.
 */
package me.ralrerix.advancedkits.proguard;

import dev.lone.itemsadder.api.CustomStack;

import java.util.UUID;

import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ItemsAdderItemSource extends ItemSource {
  public ItemsAdderItemSource(@NotNull String name) {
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
    CustomStack customStack;
    if ((customStack = CustomStack.getInstance(key)) == null)
      return null;
    // clone() gives the caller its own ItemStack object.
    return customStack.getItemStack().clone();
  }
}
