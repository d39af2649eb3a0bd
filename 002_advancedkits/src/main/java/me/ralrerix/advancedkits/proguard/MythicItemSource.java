/*
 * Supplies items from MythicMobs' item manager by key. An unknown key gives null, and a found item
 * is returned as a clone so the caller gets its own copy; the player UUID is not used.
 */
package me.ralrerix.advancedkits.proguard;

import io.lumine.mythic.bukkit.MythicBukkit;

import java.util.UUID;

import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MythicItemSource extends ItemSource {
  public MythicItemSource(@NotNull String name) {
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
    ItemStack itemStack;
    if ((itemStack = MythicBukkit.inst().getItemManager().getItemStack(key)) == null)
      return null;
    return itemStack.clone();
  }
}
